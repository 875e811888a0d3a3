/* Stand-in for the billing helper's product details: the price, null when the store gives none. */
package com.android.vending.billing.util;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String b() {
        return price;
    }
}
