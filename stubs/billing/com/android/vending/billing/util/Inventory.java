/* Stand-in for the billing helper's inventory: product details and purchases by SKU. */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public SkuDetails a(String sku) {
        return details.get(sku);
    }

    public Purchase b(String sku) {
        return purchases.get(sku);
    }
}
