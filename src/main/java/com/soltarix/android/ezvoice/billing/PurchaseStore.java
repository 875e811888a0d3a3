package com.soltarix.android.ezvoice.billing;

import android.content.Context;

import com.soltarix.android.ezvoice.AppSettings;
import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.globalmenu.RemoteUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Tracks products by prefixed key and batches inventory queries through the callback. Only one
 * query or purchase is in flight at a time, gated by readyForRequest.
 */
public final class PurchaseStore {
    private BillingCallback callback;
    private boolean connected = false;

    public HashMap products;

    /**
     * Keys still to be queried, in insertion order. pendingSkus is the batch taken from its head.
     */
    private ArrayList skuOrder;

    /** List of SKUs to be queried */
    public ArrayList pendingSkus;
    private String currentSku;
    /**
     * Cleared when a query or purchase goes out. Set again only when a new batch is formed.
     */
    private boolean readyForRequest = true;

    private Refreshable refresher;

    /**Constructor*/
    public PurchaseStore() {
    }

    /** Adds a product.
     * @param sku The product SKU.
     * @param parent The parent product's SKU.
     * @param kind The item's place regarding its kind.
     */
    private void addProduct(String sku, String parent, int kind) {
        // Bare and prefixed input map to the same key, e.g. "x" and prefix + "x" both give prefix
        // + "x".
        String key = toKey(sku);
        String strippedSku = stripKey(sku);
        String parentKey = toKey(parent);

        if (products == null) {
            products = new HashMap();
        }

        // Duplicates are ignored, so the first parent and kind given for a key win.
        if (!products.containsKey(key)) {
            products.put(key, new ProductEntry(this, strippedSku, parentKey, kind));

            String orderKey = toKey(sku);
            if (skuOrder == null) {
                skuOrder = new ArrayList();
            }
            // The bare SKU "reverb" is stored as a product but never queued for an inventory
            // query.
            if (!skuOrder.contains(orderKey) && !sku.equals("reverb")) {
                skuOrder.add(orderKey);
            }
        }
    }

    /** Converts a product SKU to a hashmap key.
     * @param sku SKU to be converted
     * @return The corresponding key.
     */
    private String toKey(String sku) {
        // Null maps to null, so a product without a parent gets a null parentKey.
        return sku != null ? new StringBuilder().append(AppSettings.packagePrefix).append(stripKey(sku)).toString() : sku;
    }

    /** Removes the package prefix from a key or an SKU.
     * @param sku The key or the SKU.
     * @return The corresponding SKU.
     */
    private static String stripKey(String sku) {
        // replace removes every occurrence of the prefix, not only a leading one.
        return sku != null ? sku.replace(AppSettings.packagePrefix, "") : sku;
    }

    /** Checks if a product is purchased.
     * @param sku Product SKU.
     * @return <code>true </code> if the product is purchased, <code>false </code> otherwise.
     */
    private boolean isPurchased(String sku) {
        boolean ret = false;
        sku = toKey(sku);

        if (products != null) {
            // An unknown SKU is registered on its first check, under the "allfxbndl" parent. Its
            // kind is 1000 plus the current key count, e.g. 1007 with 7 keys. It is also queued
            // for a query.
            if (!products.containsKey(sku)) {
                String fxKey = toKey("allfxbndl");

                // Has no effect when the bundle entry already exists, e.g. after loadFromEngine
                // gave it kind 999.
                addProduct(fxKey, null, 1000);

                int size = products.keySet().size();
                addProduct(sku, fxKey, 1000 + size);
            }

            ProductEntry product = (ProductEntry) products.get(sku);
            if (product == null) {
                ret = false;
            } else if (product.kind == 95) {
                ret = MainApp.getInstance().dataStore.getUsername() != null;
            } else {
                // The parent key must be present in products. A purchased parent unlocks every
                // child.
                ret = product.purchased || (product.parentKey != null && ((ProductEntry) products.get(product.parentKey)).purchased);
            }
        }
 
        return ret;
    }

    public final static String buildPurchaseXml() {
        String script = "";

        ArrayList products = MainApp.getInstance().purchaseStore.getPurchasedSkus();
        if (products != null && products.size() > 0) {
            Iterator iter = products.iterator();
            while (iter.hasNext()) {
                String sku = (String) iter.next();
                script += String.format("<%s>%s</%s>", "purchase", sku, "purchase");
            }
        }

        return script;
    }

    /**
     * Emits two JS array slots per entry, SKU then price, in HashMap iteration order. "-" and
     * "---" fill in missing values.
     */
    public final static String buildPricesScript() {
        StringBuilder script = new StringBuilder();

        HashMap purchases = MainApp.getInstance().purchaseStore.products;
        if (purchases != null) {
            int i = 0;

            Iterator iter = purchases.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                ProductEntry entry = (ProductEntry) purchases.get(key);
                if (entry != null) {
                    String productSku = entry.sku == null ? "-" : entry.sku;
                    String productPrice = entry.price == null ? "---" : entry.price;

                    // The index arguments evaluate to i and i + 1, and the i++ below moves past
                    // both. The first entry fills [0] and [1], the second [2] and [3].
                    script.append(String.format(new StringBuilder().append(" app_data_products_prices").append("[%d]='%s';").append(" app_data_products_prices").append("[%d]='%s'; ").toString(), (i = i + 1) - 1, productSku, i, productPrice));
                    i++;
                }
            }
        }

        return script.toString();
    }

    /** Gets all purchased SKUs.
     * @return An ArrayList with all purchased SKUs.
     */
    private ArrayList getPurchasedSkus() {
        ArrayList skus = new ArrayList();

        if (products != null) {
            Iterator iter = products.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String sku = ((ProductEntry) products.get(key)).sku;
                // Keys passed here already exist, so isPurchased adds nothing while the key set is
                // being iterated.
                if (isPurchased(key)) {
                    skus.add(sku);
                }
            }
        }

        return skus;
    }

    /** Builds the JS script.
     * @param context Application context.
     * @return String containing JS calls and data.
     */
    public final String buildPurchaseScript(Context context) {
        Integer i = Integer.valueOf(0);
        StringBuilder script = new StringBuilder();

        Iterator iter = MainApp.getInstance().purchaseStore.getPurchasedSkus().iterator();
        while (iter.hasNext()) {
            String sku = (String) iter.next();

            script.append(new StringBuilder().append("app_data_products_purchased[").append(i).append("]=").toString());
            script.append(new StringBuilder().append("'").append(stripKey(sku)).append("'; ").toString());

            i = Integer.valueOf(i.intValue() + 1);
        }

        // Registered users get one extra 'registrationbundle' slot after the purchased SKUs, e.g.
        // index 2 after two purchases.
        if (RemoteUrls.getUserId() != null) {
            script.append(new StringBuilder().append("app_data_products_purchased[").append(i).append("]=").toString());
            script.append("'registrationbundle'; ");
            i = Integer.valueOf(i.intValue() + 1);
        }

        return script.toString();
    }

    /** Sets connectivity
     * @param responseCode Billing setup response code; 0 means connected.
     */
    public final void setConnected(int responseCode) {
        // Only response code 0 counts as connected.
        this.connected = (responseCode == 0);
    }

    /** Sets the callback
     * @param callback The billing callback.
     */
    public final void setCallback(BillingManager callback) {
        // A null argument fails the instanceof test and leaves the existing callback in place.
        if ((callback instanceof BillingCallback)) {
            this.callback = ((BillingCallback) callback);
        }
    }

    /** Sets the refresher.
     * @param refresher The refresher
     */
    public final void setRefresher(Refreshable refresher) {
        this.refresher = refresher;

        // Refreshes at once, so refresher must be non-null.
        refresher.refresh();
    }

    /** Sets the current product SKU, called when a purchase request is triggered
     * @param sku Product SKU.
     */
    public final void setCurrentSku(String sku) {
        // Stored as a prefixed key, and launchPurchase receives that prefixed form.
        this.currentSku = toKey(sku);
    }

    /** Sets the supplied product as purchased or not.
     * @param sku Product SKU.
     * @param responseCode Purchase state code.
     * @param success Whether the product is purchased.
     */
    public final void setPurchased(String sku, int responseCode, boolean success) {
        sku = toKey(sku);

        // products must already exist, as loadFromEngine creates it. Unknown SKUs are ignored.
        if (products.containsKey(sku)) {
            ((ProductEntry) products.get(sku)).purchased = success;

            // A false result never clears the data store's has-purchases flag.
            if (success) {
                MainApp.getInstance().dataStore.setHasPurchases(true);
            }
        }
    }

    /** Checks if we're connected to the billing service.
     * @return <code>true</code> if we're connected, <code>false</code> otherwise.
     */
    public final boolean isConnected() {
        return connected;
    }

    /** Checks if the supplied product is purchased, sends a purchase request to the engine if not purchased.
     * @param buyOnFailure Whether to notify the engine when the product is not purchased.
     * @param sku Product SKU.
     * @return <code>true</code> if the product is purchased, <code>false</code> otherwise.
     */
    public final boolean ensurePurchased(boolean buyOnFailure, String sku) {
        // May register an unknown SKU as a side effect; see isPurchased.
        if (isPurchased(sku)) {
            return true;
        }

        // Nothing is sent to the engine when buyOnFailure is false. The disconnected and connected
        // cases send different engine requests.
        if (buyOnFailure) {
            if (!connected) {
                EngineWrapper.get().doCommand(11);
            } else {
                EngineWrapper.get().propagateInternalParameter(49, sku);
            }
        }

        return false;
    }

    /** Loads purchases from engine list */
    public final void loadFromEngine() {
        if (products == null) {
            products = new HashMap();
        }

        ArrayList engineProducts = EngineWrapper.get().readList(48);
        if (engineProducts != null) {
            Iterator iter = engineProducts.iterator();
            while (iter.hasNext()) {
                ListItem data = (ListItem) iter.next();
                MainApp.getInstance().purchaseStore.addProduct(data.name, "allfxbndl", data.id);
            }
        }

        // Added after the engine items, so the bundle is queued after them. Then the first batch
        // is sent.
        MainApp.getInstance().purchaseStore.addProduct("allfxbndl", null, 999);
        MainApp.getInstance().purchaseStore.sendPendingRequests();
    }

    /** Gets the current purchase's SKU
     * @return Purchase SKU or <code>null</code> if none is assigned.
     */
    public final String getCurrentSku() {
        return currentSku;
    }

    /** Clears the current sku */
    public final void clearCurrentSku() {
        this.currentSku = null;
    }

    /** Removes processed SKUs. */
    public final void removeSentSkus() {
        // skuOrder must be non-null. Removes the answered batch from the queue.
        Iterator iter = this.pendingSkus.iterator();
        while (iter.hasNext()) {
            this.skuOrder.remove(iter.next());
        }

        this.pendingSkus.clear();
    }

    /** Sends pending requests to billing service */
    public final void sendPendingRequests() {
        // A new batch forms only after the previous one was removed. With listSize 20 and 45
        // queued keys, batches hold 20, 20 and 5 keys.
        if ((this.pendingSkus == null || this.pendingSkus.size() == 0) && this.skuOrder != null) {
            this.readyForRequest = true;
            this.pendingSkus = new ArrayList();

            int i = 0;
            // Copies up to listSize keys from the head of skuOrder without removing them. Removal
            // waits for the response in removeSentSkus.
            while (this.skuOrder.size() != 0 && this.skuOrder.size() > this.pendingSkus.size() && this.pendingSkus.size() < AppSettings.listSize) {
                Object sku = this.skuOrder.get(i);
                this.pendingSkus.add(sku);
                i++;
            }
        }

        // Notified on every call, even when no request goes out.
        if (this.refresher != null) {
            this.refresher.refresh();
        }

        if (this.pendingSkus != null) {
            // Inventory queries take priority. A purchase launches only once every queued key has
            // been queried.
            if (this.pendingSkus.size() != 0 && this.connected && this.readyForRequest) {
                ListItem.log("SEND REQUEST");
                this.readyForRequest = false;
                this.callback.queryInventory(this.pendingSkus);
            } else if (this.pendingSkus.size() == 0) {
                // readyForRequest stays false after the launch, blocking a second launch until a
                // new batch resets it.
                if (this.currentSku != null && this.readyForRequest) {
                    this.readyForRequest = false;
                    this.callback.launchPurchase(this.currentSku);
                }
            } else if (!this.connected) {
                ListItem.log("BILLING NOT AVAILABLE");
            } else if (!this.readyForRequest) {
                ListItem.log("WAITING RESPONSE FOR LAST REQUEST");
            }
        }
    }

    /** Clears the refresher */
    public final void clearRefresher() {
        this.refresher = null;
    }
}
