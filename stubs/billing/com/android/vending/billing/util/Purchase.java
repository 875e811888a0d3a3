/* Stand-in for the billing helper's purchase record: the SKU and its purchase state (0 = bought). */
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;
    private final int state;

    public Purchase(String sku, int state) {
        this.sku = sku;
        this.state = state;
    }

    public String a() {
        return sku;
    }

    public int b() {
        return state;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku + " (state " + state + ")";
    }
}
