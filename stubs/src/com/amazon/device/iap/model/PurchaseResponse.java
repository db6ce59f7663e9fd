// Stand-in for the Amazon Appstore IAP SDK (billing service): answers unpaid. Not the real SDK.
package com.amazon.device.iap.model;

public class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, ALREADY_PURCHASED }

    private final RequestStatus status;
    private final Receipt receipt;

    public PurchaseResponse(RequestStatus status, Receipt receipt) {
        this.status = status;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() { return status; }
    public Receipt getReceipt() { return receipt; }
}
