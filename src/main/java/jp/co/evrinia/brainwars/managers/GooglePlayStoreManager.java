/*
 * Wraps the in-app billing helper for the game's store and reports every result to StoreManager as
 * an ordinal of its enums, always posted with runOnGLThread. onCreate builds the IabHelper on the
 * activity and starts its setup, and each other method reads that shared activity.mHelper, so
 * onCreate must run before any of them. buyProduct first checks the inventory through
 * getPurchasedProduct: an owned no-ads pack is reported as RESTORABLE, any other owned product is
 * reported as ERROR and consumed, and only an unowned product reaches startBuyProduct. getProducts
 * and restoreProduct call the helper synchronously and read the response code and lists out of the
 * returned Bundle by key.
 */
package jp.co.evrinia.brainwars.managers;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.brainwars.billing.IabException;
import jp.co.evrinia.brainwars.billing.IabHelper;
import jp.co.evrinia.brainwars.billing.IabResult;
import jp.co.evrinia.brainwars.billing.Inventory;
import jp.co.evrinia.brainwars.billing.Purchase;

public class GooglePlayStoreManager {
    /**
     * Passed as the second argument to the IabHelper constructor in onCreate.
     */
    static String applicationPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * The one SKU that is never consumed; buyProduct, startBuyProduct and restoreProduct compare
     * against it, and every other ID in PRODUCT_IDS is consumed after purchase.
     */
    static String productName = "jp.co.evrinia.brainwars.no_ads_pack";
    /**
     * SKUs sent to getSkuDetails by getProducts. Static fields initialise in textual order and
     * productName is not final, so productName must stay declared above this list or
     * add(productName) would add null.
     */
    private static final ArrayList<String> PRODUCT_IDS = new ArrayList<String>() {
        {
            add("jp.co.evrinia.brainwars.coin_xsmall_pack");
            add("jp.co.evrinia.brainwars.coin_small_pack");
            add("jp.co.evrinia.brainwars.coin_medium_pack");
            add("jp.co.evrinia.brainwars.coin_large_pack");
            add("jp.co.evrinia.brainwars.coin_xlarge_pack");
            add("jp.co.evrinia.brainwars.coin_xxlarge_pack");
            add(productName);
        }
    };

    public static void onCreate() {
        final AppActivity activity = (AppActivity) AppActivity.getActivity();

        // Google Play課金の設定を行う
        activity.mHelper = new IabHelper(activity, applicationPublicKey);
        // Debug logging is switched on unconditionally.
        activity.mHelper.enableDebugLogging(true);
        // The setup listener is empty, so the setup result is not recorded or reported here.
        activity.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            }
        });
    }

    //アプリ内課金を行えるかチェック
    static public boolean canMakePayment() {
        final AppActivity activity = (AppActivity) AppActivity.getActivity();
        // Delegates to the helper; the answer depends on the setup started in onCreate.
        return activity.mHelper.isInAppBillingSupported();
    }

    //商品購入フローに入る
    static public void buyProduct(String productId){
        AppActivity activity = (AppActivity) AppActivity.getActivity();

        // 二重購入の防止に、過去購入の有無をチェックする
        Purchase purchasedProduct = getPurchasedProduct(productId);

        // ノーマル商品の時は、コンシュームしない
        if (purchasedProduct != null) {
            // Both the requested ID and the owned purchase's SKU must be the no-ads pack. Example:
            // buyProduct("...coin_small_pack") while an unconsumed coin_small_pack is still owned
            // posts ERROR with empty data and consumes it; no purchase flow starts, so the caller
            // has to call buyProduct again.
            if (productId.equals(productName) && purchasedProduct.getSku().equals(productName)) {
                // ノーマル商品は、二重購入できないメッセージを出して終了
                activity.runOnGLThread(new Runnable() {
                    public void run() {
                        // No purchase data or signature is passed with RESTORABLE, only empty
                        // strings.
                        StoreManager.callbackBuyProductForGooglePlay(StoreManager.TransactionStateType.RESTORABLE.ordinal(), "", "");
                    }
                });
                return;
            } else {
                // それ以外の商品は、エラーを返して未消費のものをコンシュームする
                activity.runOnGLThread(new Runnable() {
                    public void run() {
                        StoreManager.callbackBuyProductForGooglePlay(StoreManager.TransactionStateType.ERROR.ordinal(), "", "");
                    }
                });
                // consumeProduct posts the consume to the UI thread and returns at once, so the
                // ERROR callback can run before the consume finishes.
                consumeProduct(purchasedProduct);
                return;
            }
        }
        // IAP製品購入フローを開始
        startBuyProduct(productId);
    }

    // IAP製品の状態を取得
    public static Purchase getPurchasedProduct(String productId) {
        // Runs a synchronous inventory query on the calling thread; false skips fetching SKU
        // details, so only owned purchases are loaded.
        IabHelper mHelper = ((AppActivity) AppActivity.getActivity()).mHelper;
        Inventory inventory = null;
        try {
            inventory = mHelper.queryInventory(false, null, null);
        } catch (IabException e) {
            e.printStackTrace();
            // On IabException this returns null, which buyProduct treats the same as "not owned"
            // and goes on to start a purchase.
            return null;
        }
        // Null when the inventory holds no purchase for this ID.
        return inventory.getPurchase(productId);
    }

    // IAP製品をコンシュームする
    public static void consumeProduct(Purchase purchase) {
        AppActivity activity = (AppActivity) AppActivity.getActivity();
        final IabHelper mHelper = activity.mHelper;
        // consumeAsync is started on the UI thread; the listener below only logs, and StoreManager
        // gets no callback about the consume.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    final IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            if (result.isSuccess()) {
                                System.out.println("Consume product successed");
                            } else {
                                System.out.println("Consume product failed. result: " + result.getMessage());
                            }
                        }
                    };
                    mHelper.consumeAsync(purchase, consumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // If another async helper operation is running, the exception is printed and
                    // the purchase stays unconsumed until a later consume.
                    e.printStackTrace();
                }
            }
        });
    }

    // IAP商品の購入を開始する
    private static void startBuyProduct(String productId) {
        final AppActivity activity = (AppActivity) AppActivity.getActivity();
        final IabHelper mHelper = activity.mHelper;
        try {
            // The request code from ActivityRequestCodes.IAB tags the purchase activity's result
            // for this flow.
            mHelper.launchPurchaseFlow(activity, productId, AppActivity.ActivityRequestCodes.IAB.toInt(),
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                            // Null purchase data and signature become empty strings, so the
                            // StoreManager callbacks never get null.
                            final String purchaseData = result.getPurchaseData() != null ? result.getPurchaseData() : "";
                            final String signature    = result.getDataSignature() != null ? result.getDataSignature() : "";
                            // Every code other than OK and user cancel, including the other
                            // negative helper codes, is reported as ERROR.
                            switch (result.getResponse()) {
                                case IabHelper.BILLING_RESPONSE_RESULT_OK: { // 購入成功
                                    System.out.println("Purchase successed.");
                                    activity.runOnGLThread(new Runnable() {
                                        public void run() {
                                            StoreManager.callbackBuyProductForGooglePlay(StoreManager.TransactionStateType.SUCCESS.ordinal(), purchaseData, signature);
                                        }
                                    });
                                    // Consumable商品なら、コンシューム
                                    if (!productId.equals(productName)) {
                                        consumeProduct(purchase);
                                    }
                                }
                                break;
                                case IabHelper.IABHELPER_USER_CANCELLED: { // ユーザーキャンセル購入
                                    System.out.println("Purchase canceled.");
                                    activity.runOnGLThread(new Runnable() {
                                        public void run() {
                                            StoreManager.callbackBuyProductForGooglePlay(StoreManager.TransactionStateType.CANCEL.ordinal(), purchaseData, signature);
                                        }
                                    });
                                }
                                break;
                                default: { // 購入失敗
                                    System.out.println("Purchase failed. message: " + result.getMessage());
                                    activity.runOnGLThread(new Runnable() {
                                        public void run() {
                                            StoreManager.callbackBuyProductForGooglePlay(StoreManager.TransactionStateType.ERROR.ordinal(), purchaseData, signature);
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
            );
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When another async operation is in progress no purchase flow starts and no callback
            // reaches StoreManager.
            e.printStackTrace();
        }
    }

    //製品情報を取得する
    static public void getProducts(){
        AppActivity activity = (AppActivity) AppActivity.getActivity();
        final IabHelper mHelper = activity.mHelper;
        try {
            // Synchronous call on the calling thread; any exception here or below is printed and
            // no callback is sent.
            Bundle querySkus = mHelper.getSkuDetails(PRODUCT_IDS);
            final int responseCode = querySkus.getInt("RESPONSE_CODE");
            if (responseCode == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                final ArrayList<String> responseList = querySkus.getStringArrayList("DETAILS_LIST");
                activity.runOnGLThread(new Runnable() {
                    public void run() {
                        // The DETAILS_LIST strings are passed to native code as an array, one
                        // entry per SKU the store returned.
                        StoreManager.nativeCallbackGetProducts(StoreManager.ProductRequestState.SUCCESS.ordinal(), responseList.toArray(new String[0]));
                    }
                });
            } else {
                activity.runOnGLThread(new Runnable() {
                    public void run() {
                        StoreManager.nativeCallbackGetProducts(StoreManager.ProductRequestState.ERROR.ordinal(), null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 購入済みのノーマル商品の購入データを復帰
    public static void restoreProduct(String productId) {
        AppActivity activity = (AppActivity) AppActivity.getActivity();
        final IabHelper mHelper = activity.mHelper;
        try {
            // Owned purchases are read straight from the helper as a Bundle, without going through
            // the Inventory class.
            Bundle ownedItems = mHelper.getPurchases();
            final int responseCode = ownedItems.getInt("RESPONSE_CODE");
            if (responseCode == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                // 購入結果が存在
                ArrayList<String> pData            = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> pDataSignature   = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                int cnt = 0;
                // ノーマル商品の購入データを探す
                for (String pd : pData) {
                    if (pd.matches(".*" + productName + ".*")) {
                        break;
                    }
                    cnt++;
                }
                // No owned no-ads pack, including an empty list, is reported as API_ERROR, not
                // ERROR.
                if (cnt == pData.size()) {
                    // 復帰データなし
                    activity.runOnGLThread(new Runnable() {
                        public void run() {
                            StoreManager.callbackRestoreProductForGooglePlay(StoreManager.TransactionStateType.API_ERROR.ordinal(), "", "");
                        }
                    });
                    return;
                }
                final String purchaseData = pData.get(cnt);
                // The signature is taken at the same index, which relies on the two lists being
                // parallel.
                final String dataSignature = pDataSignature.get(cnt);
                // 復帰処理
                activity.runOnGLThread(new Runnable() {
                    public void run() {
                        StoreManager.callbackRestoreProductForGooglePlay(StoreManager.TransactionStateType.RESTORE.ordinal(), purchaseData, dataSignature);
                    }
                });

            } else {
                // エラー発生
                activity.runOnGLThread(new Runnable() {
                    public void run() {
                        StoreManager.callbackRestoreProductForGooglePlay(StoreManager.TransactionStateType.ERROR.ordinal(), "", "");
                    }
                });
            }
        } catch (Exception e) {
            // APIエラー発生
            e.printStackTrace();
        }
    }

}
