// Stand-in for the Amazon Appstore IAP SDK (billing service): answers unpaid. Not the real SDK.
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED, UNAVAILABLE }
