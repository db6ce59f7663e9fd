/*
 * Wraps Flurry analytics. startAnalysis opens a session on the current activity with
 * uncaught-exception capture turned off, endAnalysis closes it, and logCustomEvent logs a named
 * event with parameters taken from a flat JSON object string.
 */
package jp.co.evrinia.brainwars.managers;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.evrinia.brainwars.AppActivity;

import org.json.JSONObject;

public class AnalysisManager {
	public static void startAnalysis(String apiKey) {
		FlurryAgent.setCaptureUncaughtExceptions(false);
		FlurryAgent.onStartSession(AppActivity.getActivity(), apiKey);
	}
	public static void endAnalysis() {
		FlurryAgent.onEndSession(AppActivity.getActivity());
	}
	public static void logCustomEvent(String eventName, String parameters) {
		Map<String, String> eventParameters = new HashMap<String, String>();
		try {
			// getString turns non-string values into text, so {"level":3} yields level="3".
			// Malformed JSON skips the event entirely and only prints the stack trace.
			JSONObject parametersJson = new JSONObject(parameters);
			Iterator<String> keys = parametersJson.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				eventParameters.put(key, parametersJson.getString(key));
			}
			FlurryAgent.logEvent(eventName, eventParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
