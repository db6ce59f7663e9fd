// Stand-in for the Tenjin SDK (attribution server): keeps what it is sent; after optOut it sends nothing. Not the real SDK.
package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenjinSDK {
    private static final Map<String, TenjinSDK> instances = new HashMap<>();
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean optedOut;

    /** One instance per api key. */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        TenjinSDK sdk = instances.get(apiKey);
        if (sdk == null) {
            sdk = new TenjinSDK();
            instances.put(apiKey, sdk);
        }
        return sdk;
    }

    public void optIn() { optedOut = false; }
    public void optOut() { optedOut = true; }

    public void connect() { send("connect"); }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
        send("transaction " + productId + " " + currencyCode + " " + quantity + " " + unitPrice
                + " " + purchaseData + " " + dataSignature);
    }

    public void eventWithName(String name) { send("event " + name); }

    public void eventWithNameAndValue(String name, String value) { send("event " + name + " " + value); }

    private void send(String message) {
        if (!optedOut) sent.add(message);
    }

    /** What reached the server, in order, for tests. */
    public List<String> getSent() { return sent; }
}
