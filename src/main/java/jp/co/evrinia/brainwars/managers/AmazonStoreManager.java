/*
 * Drives Amazon In-App Purchasing for the coin packs and the no-ads pack, and reports the outcomes
 * to StoreManager's native callbacks. onCreate registers the listener. onResume requests user
 * data, whose success fills currentUserId and currentMarketplace for canMakePayment and the
 * purchase callbacks. buyProduct, restoreProduct and getProducts start asynchronous requests.
 * Their responses reach AmazonPurchasingListener, which forwards them to the static handlers, and
 * those post their results to the GL thread. The shared requestType, set by the last buy or
 * restore, decides how a purchase-updates response is used.
 */
package jp.co.evrinia.brainwars.managers;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.evrinia.brainwars.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonStoreManager {
    /**
     * SKU of the no-ads pack. handlePurchaseResponse skips fulfilling it right away, it maps
     * failures to RESTORABLE, and it is the only SKU startRestoreProduct looks for.
     */
    static String productName = "jp.co.evrinia.brainwars.no_ads_pack";
    /**
     * Set to 0 by buyProduct and 1 by restoreProduct, and read by handlePurchaseUpdates. Because
     * it is a single static field, the most recent call decides how any later updates response is
     * handled.
     */
    private static int requestType;
    /**
     * Double-brace initialization builds an anonymous HashSet holding the six coin packs plus
     * productName. It serves as the product-data query and as the list of SKUs accepted for
     * purchase and fulfillment.
     */
    private static final Set<String> PRODUCT_IDS = new HashSet<String>() {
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

    private static String currentUserId = null;
    private static String currentMarketplace = null;

    /**
     * Registration goes through the application context and must happen before the other
     * PurchasingService requests, so their responses have a listener to reach.
     */
    public static void onCreate() {
        PurchasingService.registerListener(AppActivity.getActivity().getApplicationContext(), new AmazonPurchasingListener());

        System.out.println("amazon onCreate: sandbox mode is:"+ PurchasingService.IS_SANDBOX_MODE);
    }

    /**
     * Each resume asks again for user data, and onUserDataResponse refreshes the cached user id
     * and marketplace from the answer.
     */
    public static void onResume() {
        PurchasingService.getUserData();
    }

    /**
     * True only after a successful user-data response has set both fields, so it is false until
     * the first response arrives.
     */
    public static boolean canMakePayment() {
        if (currentUserId != null && currentMarketplace != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Setting requestType to 0 means an updates response triggered by an ALREADY_PURCHASED failure
     * is consumed rather than restored.
     */
    public static void buyProduct(String productId) {
        requestType = 0;
        PurchasingService.purchase(productId);
    }

    /**
     * The productId argument is not used. The request asks for the full purchase history, since
     * reset is true.
     */
    public static void restoreProduct(String productId) {
        requestType = 1;
        System.out.println("AmazonStoreManager::restoreProduct is called.");
        PurchasingService.getPurchaseUpdates(true);
    }

    public static void getProducts() {
        PurchasingService.getProductData(PRODUCT_IDS);
    }

    private static class AmazonPurchasingListener implements PurchasingListener {
        private static final String TAG = "AmazonPurchasingListener";

        @Override
        public void onUserDataResponse(UserDataResponse response) {
            final UserData userData = AmazonStoreManager.handleUserDataResponse(response);
            // userData is non-null only for a SUCCESSFUL status, so failed or unsupported
            // responses keep the previously cached values.
            if (userData != null) {
                AmazonStoreManager.currentUserId = response.getUserData().getUserId();
                AmazonStoreManager.currentMarketplace = response.getUserData().getMarketplace();
            }
        }

        @Override
        public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
            AmazonStoreManager.handlePurchaseUpdates(response);
        }

        @Override
        public void onPurchaseResponse(final PurchaseResponse response) {
            AmazonStoreManager.handlePurchaseResponse(response);
        }

        @Override
        public void onProductDataResponse(final ProductDataResponse productDataResponse) {
            AmazonStoreManager.handleProductDataResponse(productDataResponse);
        }
    }

    /**
     * Maps the request status to data: only SUCCESSFUL yields the user data, and every other
     * status gives null.
     */
    private static UserData handleUserDataResponse(final UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                return response.getUserData();
            case FAILED:
            case NOT_SUPPORTED:
            default:
                return null;
        }
    }

    private static void handleProductDataResponse(final ProductDataResponse productDataResponse) {
        final AppActivity appActivity = (AppActivity) AppActivity.getActivity();
        // The result is delivered to native code on the GL thread, as are all StoreManager
        // callbacks in this class.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (productDataResponse.getRequestStatus() ==
                        ProductDataResponse.RequestStatus.SUCCESSFUL) {
                    List<String> productList = new ArrayList<>();
                    // Each product becomes a JSON string with productId (the SKU), title,
                    // description and price. For example, three returned products give a
                    // three-element array passed with the SUCCESS ordinal.
                    for (Map.Entry<String, Product> entry : productDataResponse.getProductData().entrySet()) {
                        JSONObject productJson = new JSONObject();
                        try {
                            productJson.put("productId", entry.getValue().getSku());
                            productJson.put("title", entry.getValue().getTitle());
                            productJson.put("description", entry.getValue().getDescription());
                            productJson.put("price", entry.getValue().getPrice());
                        } catch (JSONException jEx) {
                            StoreManager.nativeCallbackGetProducts(StoreManager.ProductRequestState.ERROR.ordinal(), null);
                        }
                        productList.add(productJson.toString());
                    }
                    StoreManager.nativeCallbackGetProducts(StoreManager.ProductRequestState.SUCCESS.ordinal(), productList.toArray(new String[0]));
                } else {
                    // An unsuccessful request reports ERROR with a null array.
                    StoreManager.nativeCallbackGetProducts(StoreManager.ProductRequestState.ERROR.ordinal(), null);
                }
            }
        });
    }

    private static void handlePurchaseResponse(final PurchaseResponse response) {
        final AppActivity appActivity = (AppActivity) AppActivity.getActivity();

        // A canceled receipt reports CANCEL with empty ids whatever the request status, and this
        // check runs before the status check.
        if(response.getReceipt() != null && response.getReceipt().isCanceled()) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    StoreManager.callbackBuyProductForAmazonAppStore(StoreManager.TransactionStateType.CANCEL.ordinal(), "", "");
                }
            });
            return;
        }
        // On failure, a receipt for the no-ads SKU reports RESTORABLE. Any other failure reports
        // ERROR.
        if (response.getRequestStatus() != PurchaseResponse.RequestStatus.SUCCESSFUL) {
            if (response.getReceipt() != null && response.getReceipt().getSku().equals(AmazonStoreManager.productName)) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        StoreManager.callbackBuyProductForAmazonAppStore(StoreManager.TransactionStateType.RESTORABLE.ordinal(), "", "");
                    }
                });
            }
            else {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        StoreManager.callbackBuyProductForAmazonAppStore(StoreManager.TransactionStateType.ERROR.ordinal(), "", "");
                    }
                });
                // ALREADY_PURCHASED also requests the full purchase history. With requestType
                // still 0 from buyProduct, handlePurchaseUpdates fulfills the outstanding receipts
                // it returns.
                if (response.getRequestStatus() == PurchaseResponse.RequestStatus.ALREADY_PURCHASED) {
                    PurchasingService.getPurchaseUpdates(true);
                }
            }
            return;
        }
        // This loop gives the same answer as PRODUCT_IDS.contains on the receipt SKU. An unknown
        // SKU is reported UNAVAILABLE to Amazon, and nothing reaches native code.
        boolean isPurchased = false;
        for (String productId : PRODUCT_IDS) {
            if (productId.equals(response.getReceipt().getSku())) {
                isPurchased = true;
                break;
            }
        }
        if (!isPurchased) {
            PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(), FulfillmentResult.UNAVAILABLE);
        } else {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    StoreManager.callbackBuyProductForAmazonAppStore(StoreManager.TransactionStateType.SUCCESS.ordinal(), response.getReceipt().getReceiptId(), AmazonStoreManager.currentUserId);
                }
            });
            // Coin packs are fulfilled at once after the SUCCESS callback is posted, while the
            // no-ads receipt is not fulfilled here.
            if (!response.getReceipt().getSku().equals(AmazonStoreManager.productName)) {
                PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
            }
        }
    }

    private static void handlePurchaseUpdates(final PurchaseUpdatesResponse response) {
        // A failed updates request is only logged, and no native callback is made for it.
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            Log.e("", "Failed to purchase update. Response result code = " + response.getRequestStatus());
            return;
        }
        if (requestType == 0) {
            consumePurchaseUpdates(response);
        }
        else {
            startRestoreProduct(response);
        }
    }

    /**
     * Each non-canceled receipt for a known SKU, including the no-ads pack, is fulfilled. When
     * hasMore is set, another full-history request is made, and its response comes back through
     * handlePurchaseUpdates.
     */
    private static void consumePurchaseUpdates(final PurchaseUpdatesResponse response) {
        for (Receipt receipt : response.getReceipts()) {
            if (PRODUCT_IDS.contains(receipt.getSku()) && !receipt.isCanceled()) {
                Log.e("", String.format("Call notifyFulfillment, receiptId=%s, sku=%s", receipt.getReceiptId(), receipt.getSku()));
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            }
        }
        if (response.hasMore()) {
            PurchasingService.getPurchaseUpdates(true);
        }
    }

    /**
     * Receipts are checked only by SKU. The first no-ads receipt reports RESTORE with its receipt
     * id and the cached user id. If there is none, API_ERROR is reported.
     */
    private static void startRestoreProduct(final PurchaseUpdatesResponse response) {
        final AppActivity appActivity = (AppActivity) AppActivity.getActivity();

        for (final Receipt receipt : response.getReceipts()) {
            if (receipt.getSku().equals(AmazonStoreManager.productName)) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        StoreManager.callbackRestoreProductForAmazonAppStore(StoreManager.TransactionStateType.RESTORE.ordinal(), receipt.getReceiptId(), AmazonStoreManager.currentUserId);
                    }
                });
                // Returning here ensures that at most one RESTORE callback is posted per response.
                return;
            }
        }
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StoreManager.callbackRestoreProductForAmazonAppStore(StoreManager.TransactionStateType.API_ERROR.ordinal(), "", "");
            }
        });
    }
}
