// Stand-in for the Amazon Appstore IAP SDK (billing service): answers unpaid. Not the real SDK.
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus status;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestStatus status, List<Receipt> receipts) {
        this.status = status;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() { return status; }
    public List<Receipt> getReceipts() { return receipts; }
    // Every receipt comes in one response.
    public boolean hasMore() { return false; }
}
