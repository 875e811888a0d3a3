package com.soltarix.android.ezvoice.billing;

/** Product entry held by the purchase store. */
public final class ProductEntry {
    /**
     * Holds the SKU with the package prefix stripped. The store keys this entry by the prefixed
     * form.
     */
    String sku;
    /**
     * When the parent entry is purchased, this entry counts as purchased too.
     */
    String parentKey;
    int kind;
    String price;
    boolean purchased;

    /** Constructor
     * @param sku Product SKU.
     * @param parent Parent product key.
     * @param kind Item's place regarding its kind.
     * @param outer PurchaseStore instance.
     */
    public ProductEntry(PurchaseStore outer, String sku, String parent, int kind) {
        this.sku = sku;
        this.parentKey = parent;
        this.kind = kind;
        // Stays null until an inventory query reports a price.
        this.price = null;
        this.purchased = false;
    }
}
