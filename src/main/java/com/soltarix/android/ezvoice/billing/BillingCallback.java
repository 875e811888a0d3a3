package com.soltarix.android.ezvoice.billing;

import java.util.ArrayList;

/** Provides callback methods for the billing service. */
public interface BillingCallback {
    /** Launches a purchase with the supplied sku
     * @param sku Product SKU
     */
    public void launchPurchase(String sku);

    /** Queries billing service for the supplied product info.
     * @param skus SKU list
     */
    public void queryInventory(ArrayList skus);
}
