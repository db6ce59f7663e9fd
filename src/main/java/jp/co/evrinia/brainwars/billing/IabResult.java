package jp.co.evrinia.brainwars.billing;

/**
 * Outcome of a billing operation: a billing response code (0 is success) or one of IabHelper's own
 * negative codes, a message, and for a purchase the data and signature that the store returned.
 */
public class IabResult {
    int mResponse;
    String mMessage;
    String mPurchaseData;
    String mDataSignature;

    public IabResult(int response, String message) {
        this(response, message, null, null);
    }

    public IabResult(int response, String message, String purchaseData, String dataSignature) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
        mPurchaseData = purchaseData;
        mDataSignature = dataSignature;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    // 購入画面から返された購入データと署名 (無ければnull)
    public String getPurchaseData() {
        return mPurchaseData;
    }

    public String getDataSignature() {
        return mDataSignature;
    }
}
