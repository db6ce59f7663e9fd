// Stand-in for the Google Play Store's in-app billing service (the bound service behind the action
// com.android.vending.billing.InAppBillingService.BIND): answers unpaid. Not the real store.
// Its catalogue and owned purchases are filled only by a test's own static calls.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    // billing response codes
    private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5,
            ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private static final Map<String, String> catalogue = new LinkedHashMap<>(); // sku -> details JSON
    private static final Map<String, String[]> owned = new LinkedHashMap<>();  // sku -> {data, signature, token}
    private static int errorResponse = OK;
    private static int orders;
    private static KeyPair storeKey; // the store holds no developer key: it signs with its own

    private final Context context;

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    /** Empty catalogue, nothing owned, normal answers. */
    public static void reset() {
        catalogue.clear();
        owned.clear();
        errorResponse = OK;
    }

    public static void addProduct(String sku, String price, String title, String description)
            throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("title", title).put("description", description).toString());
    }

    /** The user bought sku earlier and has not consumed it. Returns {purchase data, signature, token}. */
    public static String[] addOwned(String sku) throws JSONException, GeneralSecurityException {
        String token = "token-" + ++orders + "-" + sku;
        String data = new JSONObject().put("orderId", "GPA.0000-" + orders).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).toString();
        if (storeKey == null) {
            storeKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(storeKey.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        String[] purchase = {data, Base64.encodeToString(s.sign(), Base64.NO_WRAP), token};
        owned.put(sku, purchase);
        return purchase;
    }

    /** The user completes the purchase screen for sku: it becomes owned; returns the screen's result data. */
    public static Intent purchase(String sku) throws JSONException, GeneralSecurityException {
        String[] p = addOwned(sku);
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", p[0])
                .putExtra("INAPP_DATA_SIGNATURE", p[1]);
    }

    /** From now on every call answers this response code (OK again: normal answers). */
    public static void setErrorResponse(int code) {
        errorResponse = code;
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        if (errorResponse != OK) return errorResponse;
        // Subscriptions get BILLING_UNAVAILABLE here, while the store supports type "subs" from
        // API version 3.
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (errorResponse != OK || skus == null) return response(skus == null ? DEVELOPER_ERROR : errorResponse);
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) details.add(catalogue.get(sku));
        }
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    /**
     * The store's getBuyIntent also takes a developer payload, which this stub's interface leaves
     * out.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type) {
        if (errorResponse != OK) return response(errorResponse);
        if (!catalogue.containsKey(sku)) return response(ITEM_UNAVAILABLE);
        if (owned.containsKey(sku)) return response(ITEM_ALREADY_OWNED);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("productId", sku);
        Bundle b = response(OK);
        // The screen targets the store's own purchase activity; in this stub a purchase completes
        // only through the static purchase method, which hands back the result data.
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return b;
    }

    /**
     * Type and packageName are ignored: every owned item is listed for any type, where the store
     * lists subscriptions apart, and no continuation token is ever returned.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type) {
        if (errorResponse != OK) return response(errorResponse);
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            skus.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle b = response(OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (errorResponse != OK) return errorResponse;
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (e.getValue()[2].equals(purchaseToken)) {
                owned.remove(e.getKey());
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }
}
