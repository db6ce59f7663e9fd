// Stand-in for the Flurry Analytics SDK (analytics server): keeps the session and the events it is sent. Not the real SDK.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    private static boolean captureUncaughtExceptions = true;
    private static String sessionKey;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    public static void onStartSession(Context context, String apiKey) {
        sessionKey = apiKey;
    }

    public static void onEndSession(Context context) {
        sessionKey = null;
    }

    /** Kept as "name {key=value, ...}", keys sorted. */
    public static void logEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId + " " + new TreeMap<>(parameters));
    }

    // What the server has received, for tests.
    public static boolean getCaptureUncaughtExceptions() { return captureUncaughtExceptions; }
    /** The api key of the running session, null when none runs. */
    public static String getSessionKey() { return sessionKey; }
    public static List<String> getEvents() { return events; }
}
