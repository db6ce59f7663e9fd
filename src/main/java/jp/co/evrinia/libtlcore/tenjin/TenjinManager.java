/*
 * Forwards attribution and analytics calls from the game to the Tenjin SDK. init stores the SDK
 * key in a singleton. Every call then posts a Runnable to the Cocos2d-x activity's UI thread, and
 * that Runnable obtains the TenjinSDK instance using the stored key. Because the key starts empty,
 * any call that runs before init has stored a key uses an empty key.
 */
package jp.co.evrinia.libtlcore.tenjin;

import android.app.Activity;
import android.util.Log;

import com.tenjin.android.TenjinSDK;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TenjinManager {

    private static TenjinManager manager = new TenjinManager();
    private static TenjinManager getInstance() { return manager; }

    /**
     * Empty until init sets it. Each posted Runnable reads it when it runs, not when it is posted.
     */
    private String sdkKey = "";
    private void setSdkKey(String sdkKey) { this.sdkKey = sdkKey; }
    private String getSdkKey() { return sdkKey; }

    public static void init(String sdkKey, boolean optIn) {
        Log.i("TENJIN", "init");
        TenjinManager.getInstance().setSdkKey(sdkKey);

        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TenjinSDK instance = TenjinSDK.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getSdkKey());
                // The opt-in or opt-out choice is applied before connect is called.
                if (optIn) instance.optIn();
                else       instance.optOut();
                instance.connect();
            }
        });
    }

    public static void purchase(String productId, String currencyCode, String unitPrice, String transactionId, String receiptSignature) {
        Log.i("TENJIN", "purchase");
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TenjinSDK instance = TenjinSDK.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getSdkKey());
                // Each purchase is reported with quantity 1 and the price string parsed as a
                // double, so "1.99" becomes 1.99. A non-numeric string makes parseDouble throw on
                // the UI thread.
                instance.transaction(productId, currencyCode, 1, Double.parseDouble(unitPrice), transactionId, receiptSignature);
            }
        });
    }

    public static void customEvent(String customEventName) {
        Log.i("TENJIN", "SendEvent eventName=" + customEventName);
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TenjinSDK instance = TenjinSDK.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getSdkKey());
                instance.eventWithName(customEventName);
            }
        });
    }

    public static void customEventAndValue(String customEventName, String value) {
        Log.i("TENJIN", "SendEvent eventName=" + customEventName + " eventValue=" + value);
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TenjinSDK instance = TenjinSDK.getInstance(Cocos2dxHelper.getActivity(), TenjinManager.getInstance().getSdkKey());
                // The event value is passed on as the string received, without parsing.
                instance.eventWithNameAndValue(customEventName, value);
            }
        });
    }
}
