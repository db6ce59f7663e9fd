// Stand-in for the Amazon Appstore IAP SDK (billing service): answers unpaid. Not the real SDK.
package com.amazon.device.iap.model;

public class UserData {
    private final String userId, marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() { return userId; }
    public String getMarketplace() { return marketplace; }
}
