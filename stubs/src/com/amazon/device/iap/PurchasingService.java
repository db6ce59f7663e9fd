// Stand-in for the Amazon Appstore IAP SDK (billing service): answers unpaid. Not the real SDK.
// Nobody is signed in, the catalogue is empty and nothing is paid until a test's own call
// (setUser, addProduct, grant, cancel) says so. Responses reach the listener on the main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;

    private static PurchasingListener listener;
    private static UserData user;
    private static final Map<String, Product> catalogue = new HashMap<>();
    // SKU -> whether the paid order ends canceled; taken by the next purchase of that SKU.
    private static final Map<String, Boolean> paid = new HashMap<>();
    private static final List<Receipt> receipts = new ArrayList<>();
    private static final Map<String, FulfillmentResult> fulfillments = new LinkedHashMap<>();
    private static int updatesSent;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        final UserDataResponse r = new UserDataResponse(user == null
                ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, user);
        post(l -> l.onUserDataResponse(r));
    }

    public static void getProductData(Set<String> skus) {
        Map<String, Product> found = new HashMap<>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) found.put(sku, catalogue.get(sku));
        }
        final ProductDataResponse r = user == null
                ? new ProductDataResponse(ProductDataResponse.RequestStatus.FAILED, null)
                : new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, found);
        post(l -> l.onProductDataResponse(r));
    }

    public static void purchase(String sku) {
        PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
        Receipt receipt = null;
        for (Receipt owned : receipts) {
            // An unfulfilled purchase of this SKU must be fulfilled before it can be bought again.
            if (user != null && owned.getSku().equals(sku) && !owned.isCanceled()
                    && fulfillments.get(owned.getReceiptId()) != FulfillmentResult.FULFILLED) {
                status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
                receipt = owned;
            }
        }
        if (user != null && receipt == null && paid.containsKey(sku)) {
            receipt = new Receipt("receipt-" + (receipts.size() + 1), sku, paid.remove(sku));
            receipts.add(receipt);
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        }
        final PurchaseResponse r = new PurchaseResponse(status, receipt);
        post(l -> l.onPurchaseResponse(r));
    }

    public static void getPurchaseUpdates(boolean reset) {
        final PurchaseUpdatesResponse r;
        if (user == null) {
            r = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.FAILED, null);
        } else {
            r = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                    new ArrayList<>(receipts.subList(reset ? 0 : updatesSent, receipts.size())));
            updatesSent = receipts.size();
        }
        post(l -> l.onPurchaseUpdatesResponse(r));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        fulfillments.put(receiptId, result);
    }

    private static void post(Consumer<PurchasingListener> deliver) {
        final PurchasingListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> deliver.accept(l));
    }

    // Test hooks.
    public static void setUser(String userId, String marketplace) {
        user = new UserData(userId, marketplace);
    }

    public static void addProduct(Product product) {
        catalogue.put(product.getSku(), product);
    }

    /** The next purchase of this SKU is paid. */
    public static void grant(String sku) {
        paid.put(sku, false);
    }

    /** The next purchase of this SKU is paid and then canceled. */
    public static void cancel(String sku) {
        paid.put(sku, true);
    }

    /** Receipt id -> the last result notified for it. */
    public static Map<String, FulfillmentResult> fulfillments() {
        return fulfillments;
    }

    public static void reset() {
        listener = null;
        user = null;
        catalogue.clear();
        paid.clear();
        receipts.clear();
        fulfillments.clear();
        updatesSent = 0;
    }
}
