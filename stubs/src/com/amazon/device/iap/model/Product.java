// Stand-in for the Amazon Appstore IAP SDK (billing service): answers unpaid. Not the real SDK.
package com.amazon.device.iap.model;

public class Product {
    private final String sku, title, description, price;

    public Product(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() { return sku; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
}
