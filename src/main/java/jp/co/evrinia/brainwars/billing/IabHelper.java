/*
 * Wraps the Play Store's in-app billing service, API version 3, for one-time in-app products.
 * startSetup binds the service and sets mSetupDone from isBillingSupported. After that,
 * launchPurchaseFlow, queryInventory, consumeAsync, getSkuDetails and getPurchases call the bound
 * mService. A purchase spans two calls: launchPurchaseFlow opens the store screen and stores the
 * request code and listener, then handleActivityResult checks the returned result, verifies its
 * signature and reports to that listener. mAsyncOperation lets only one purchase flow or consume
 * run at a time.
 */
package jp.co.evrinia.brainwars.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing (API v3) over the Play Store's bound billing service.
 * startSetup binds the service; the other calls need the setup to have finished. A purchase from
 * the purchase flow counts as a success only when its signature verifies against the public key
 * given to the constructor.
 */
public class IabHelper {
    // 課金APIのレスポンスコード
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Code 3 also stands for "helper not set up" or "service could not be bound", so callers
     * cannot tell those cases from the store's own answer.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // IabHelper独自のエラーコード
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Every service call passes this version and the "inapp" type, so subscriptions are never
     * queried or bought.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an asynchronous operation starts while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Always the application context, so the helper keeps no reference to the caller's Activity.
     */
    Context mContext;
    /**
     * The Base64 X.509 public key; verifyPurchase decodes it again on each call.
     */
    String mSignatureBase64;
    boolean mDebugLog = false;
    /**
     * The service proxy is null until onServiceConnected and again after a disconnect.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * True only while bound and after isBillingSupported answered 0; every public operation checks
     * it first.
     */
    boolean mSetupDone = false;
    /**
     * Holds the name of the running asynchronous operation, or null; flagStartAsync and
     * flagEndAsync set and clear it.
     */
    String mAsyncOperation = null;
    /**
     * Starts at 0, but handleActivityResult also requires mPurchaseListener, so an early result
     * with code 0 is not taken.
     */
    int mRequestCode;
    /**
     * Non-null only between a successful launch and the matching handleActivityResult.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Bound to the main looper, so consumeAsync's work and listener always run on the main thread,
     * a later turn of its loop.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    // 課金サービスに接続し、アプリ内課金が使えるか確認する。結果はlistenerへ
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The listener is called from onServiceConnected, so with a successful bind the result
        // arrives after startSetup has returned.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing both makes later calls fail the setup check instead of using a dead
                // binder.
                mService = null;
                mSetupDone = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // A RemoteException is turned into -1001, which is not 0, so setup counts as
                    // failed.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("Setup finished. response: " + response);
                // One listener call per connection; a later reconnect through the same
                // ServiceConnection would call it again.
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "In-app billing is not supported."));
            }
        };
        // setPackage limits the bind to the Play Store app, so another app's service with the same
        // action is not chosen.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // If the bind is refused, the listener runs at once, inside startSetup, with code 3, and
        // mService stays null.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    // セットアップが済み、アプリ内課金が使えるか
    public boolean isInAppBillingSupported() {
        return mSetupDone;
    }

    /**
     * Starts the store's purchase screen with requestCode. Its result must be handed to
     * handleActivityResult, which calls listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // When setup has not finished, the failure goes to the listener, not to an exception, and
        // the async flag stays untouched.
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "IAB helper is not set up."), null);
            return;
        }
        // It throws before anything is stored if a consume or earlier purchase flow still holds
        // the flag.
        flagStartAsync("launchPurchaseFlow");
        IabResult error;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Both values are stored before the screen starts, so a result that comes back
                // finds them set.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // The flag stays set on success; only handleActivityResult clears it. Until then,
                // another launch or consumeAsync throws IabAsyncInProgressException.
                return;
            }
            error = new IabResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            error = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            error = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // On every failure path the listener and flag are cleared before the callback, so the
        // callback may start a new flow.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(error, null);
    }

    /**
     * Hands the purchase screen's result to the purchase flow's listener. Returns false for a
     * result that is not the one the flow waits for.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A mismatched request code, or no pending flow, returns false and leaves the state as it
        // is, so the caller can route the result elsewhere.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The pending state is cleared before any check, so every matched result ends the flow,
        // whether it succeeds or fails.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        // Read before the branches so the result carries the raw data and signature even on
        // failure paths, for example when verification fails.
        String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
        String signature = data != null ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null;
        int response;
        String message;
        Purchase purchase = null;
        // Cancellation is checked first, so a cancel with null data reports -1005, not -1006.
        if (resultCode == Activity.RESULT_CANCELED) {
            response = IABHELPER_USER_CANCELLED;
            message = "User canceled.";
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            response = IABHELPER_UNKNOWN_PURCHASE_RESPONSE;
            message = "Unknown purchase response.";
        } else if ((response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK)) != BILLING_RESPONSE_RESULT_OK) {
            message = "Problem purchasing item.";
        } else if (purchaseData == null || signature == null) {
            response = IABHELPER_BAD_RESPONSE;
            message = "Purchase data or signature missing.";
        } else if (!verifyPurchase(purchaseData, signature)) {
            response = IABHELPER_VERIFICATION_FAILED;
            message = "Signature verification failed.";
        } else {
            try {
                purchase = new Purchase(purchaseData);
                message = "Success.";
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
                message = "Failed to parse purchase data.";
            }
        }
        logDebug("Purchase finished. response: " + response);
        // purchase is non-null only on the success path; IabResult appends the code, for example
        // "User canceled. (response: -1005)".
        listener.onIabPurchaseFinished(new IabResult(response, message, purchaseData, signature), purchase);
        return true;
    }

    /**
     * The owned in-app purchases that the store reports. No product details are queried here
     * (getSkuDetails returns them), so the arguments select nothing.
     */
    public Inventory queryInventory(boolean querySkuDetails, ArrayList<String> moreItemSkus,
            ArrayList<String> moreSubsSkus) throws IabException {
        // Unlike the asynchronous calls, a missing setup is reported here as an IabException with
        // code 3.
        if (!mSetupDone) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "IAB helper is not set up.");
        }
        try {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error querying owned items.");
            }
            // Only the data list is read; signatures from the bundle are not checked in this path.
            ArrayList<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (dataList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Owned items missing.");
            }
            Inventory inv = new Inventory();
            for (String purchaseData : dataList) {
                // A SKU listed twice keeps the later Purchase, because Inventory maps by SKU. One
                // malformed entry fails the whole query with -1002.
                inv.addPurchase(new Purchase(purchaseData));
            }
            return inv;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying owned items.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse owned items.", e);
        }
    }

    // 購入を消費する。サービス呼び出しはメインスレッドへ後から投げ、結果はlistenerへ
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Throws IllegalStateException when not set up, before the flag is taken, so a failed
        // check leaves no flag behind.
        checkSetupDone("consume");
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // The purchase token identifies what is consumed; the store's code, 0 or an
                    // error, goes into the result unchanged.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ")
                            + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
                }
                // The flag is cleared before the listener runs, so the listener can start another
                // consume or a purchase flow.
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** The service's answer (RESPONSE_CODE, DETAILS_LIST) for the in-app products skus. */
    public Bundle getSkuDetails(ArrayList<String> skus) throws RemoteException {
        checkSetupDone("getSkuDetails");
        Bundle querySkus = new Bundle();
        // ITEM_ID_LIST is the key the service reads the requested SKUs from.
        querySkus.putStringArrayList("ITEM_ID_LIST", skus);
        // Returns the raw bundle; the caller must check RESPONSE_CODE, and RemoteException
        // propagates.
        return mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
    }

    /** The service's answer (RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST). */
    public Bundle getPurchases() throws RemoteException {
        checkSetupDone("getPurchases");
        // Same query as queryInventory, but unparsed, unverified and with no code check.
        return mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
    }

    // 購入データの署名(SHA1withRSA, Base64)を公開鍵(X.509, Base64)で検証する
    boolean verifyPurchase(String purchaseData, String signature) {
        try {
            // The key is rebuilt from mSignatureBase64 on every verification.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature is checked over the exact UTF-8 bytes of the JSON string, so it must
            // be the unmodified string the store returned.
            sig.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A bad key, malformed Base64 or a bad signature format returns false here instead of
            // throwing, so the caller reports -1003.
            logDebug("Signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Used by consumeAsync, getSkuDetails and getPurchases; those signal a missing setup as an
     * unchecked exception.
     */
    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Not synchronized; the check and set assume calls come from one thread.
     */
    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    /**
     * Clears whatever operation is flagged, without checking which one started it.
     */
    void flagEndAsync() {
        mAsyncOperation = null;
    }

    void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
