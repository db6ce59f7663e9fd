/*
 * Routes in-app purchase requests to the Google Play or Amazon Appstore manager picked by the
 * running activity's store type, and sends each store's purchase and restore results back to
 * native code through one shared callback signature. Every call reads the store type fresh from
 * the activity, so that activity must exist before any method here is used. A store type that
 * matches neither case makes canMakePayment return false and turns buy, restore and product-list
 * requests into no-ops.
 */
package jp.co.evrinia.brainwars.managers;

import jp.co.evrinia.brainwars.AppActivity;

public class StoreManager {
    public static boolean canMakePayment() {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        switch (activity.getStoreType()) {
            case GOOGLE_PLAY:
                // Google play ストア課金可否
                return GooglePlayStoreManager.canMakePayment();
            case AMAZON_APP_STORE:
                // Amazon App ストア課金可否
                return AmazonStoreManager.canMakePayment();
        }
        // Reached only when the store type matches neither case, so no payment is offered.
        return false;
    }

    /**
     * Returns the same numeric store code that the result callbacks below send to native code as
     * storeCode.
     */
    public static int getStoreType() {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        return activity.getStoreType().getStoreCode();
    }

    public static void buyProduct(String pid) {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        switch (activity.getStoreType()) {
            case GOOGLE_PLAY:
                // Google play ストアでアイテム購入
                GooglePlayStoreManager.buyProduct(pid);
                break;
            case AMAZON_APP_STORE:
                // Amazon App ストアでアイテム購入
                AmazonStoreManager.buyProduct(pid);
                break;
        }
    }

    public static void restoreProduct(String pid) {
        AppActivity activity = (AppActivity)AppActivity.getActivity();
        switch (activity.getStoreType()) {
            case GOOGLE_PLAY:
                // Google play ストアでアイテムリストア
                GooglePlayStoreManager.restoreProduct(pid);
                break;
            case AMAZON_APP_STORE:
                // Amazon App ストアでアイテムリストア
                AmazonStoreManager.restoreProduct(pid);
                break;
        }
    }

    /**
     * Google Play results carry an error response and a payload; the Amazon request id and product
     * id slots are filled with empty strings, not null.
     */
    public static void callbackBuyProductForGooglePlay(int resultCode, String errorResponse, String payload) {
        nativeCallbackBuyProduct(AppActivity.StoreType.GOOGLE_PLAY.getStoreCode(), resultCode,
                errorResponse, payload, "", "");
    }

    /**
     * Amazon results carry a request id and a product id; the Google Play error response and
     * payload slots are sent as empty strings.
     */
    public static void callbackBuyProductForAmazonAppStore(int resultCode, String requestId, String productId) {
        nativeCallbackBuyProduct(AppActivity.StoreType.AMAZON_APP_STORE.getStoreCode(), resultCode,
                "", "", requestId, productId);
    }

    /**
     * Same field layout as the Google Play buy callback, but it reports to the native restore
     * handler.
     */
    public static void callbackRestoreProductForGooglePlay(int resultCode, String errorResponse, String payload) {
        nativeCallbackRestoreProduct(AppActivity.StoreType.GOOGLE_PLAY.getStoreCode(), resultCode,
                errorResponse, payload, "", "");
    }

    public static void callbackRestoreProductForAmazonAppStore(int resultCode, String requestId, String productId) {
        nativeCallbackRestoreProduct(AppActivity.StoreType.AMAZON_APP_STORE.getStoreCode(), resultCode,
                "", "", requestId, productId);
    }

    public static void getProducts() {
        AppActivity activity = (AppActivity) AppActivity.getActivity();
        switch (activity.getStoreType()) {
            case GOOGLE_PLAY:
                // Google play ストアでアイテムリスト取得
                GooglePlayStoreManager.getProducts();
                break;
            case AMAZON_APP_STORE:
                // Amazon App ストアでアイテムリスト取得
                AmazonStoreManager.getProducts();
                break;
        }
    }

    // ネイティブイベントの通知
    public static native void nativeCallbackGetProducts(int storeCode, String[] productList);
    /**
     * Private, so buy results reach native code only through the two per-store wrappers above,
     * while the restore and product-list natives are public.
     */
    private static native void nativeCallbackBuyProduct(int storeCode, int resultCode, String errorResponse,
            String payload, String requestId, String productId);
    public static native void nativeCallbackRestoreProduct(int storeCode, int resultCode, String errorResponse,
            String payload, String requestId, String productId);

    /**
     * Outcome of a product-list request.
     */
    enum ProductRequestState {
        ERROR, SUCCESS
    }

    /**
     * Purchase or restore outcomes, split into API errors, cancellation, general errors, plain and
     * no-ads success, and restore states.
     */
    enum TransactionStateType {
        API_ERROR, SUCCESS, SUCCESS_OF_NO_ADS, CANCEL, ERROR, RESTORE, RESTORABLE
    }

}
