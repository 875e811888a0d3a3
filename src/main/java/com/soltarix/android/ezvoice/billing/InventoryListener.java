/*
 * Handles the billing service's answer to an inventory query that
 * PurchaseStore.sendPendingRequests issued through BillingManager.queryInventory. On the error
 * branch it logs the result and loads PurchaseCache with the application context. Otherwise, for
 * each SKU in the pending batch, it copies a price into the matching ProductEntry and marks owned
 * items as purchased. Either way it then drops the batch and calls sendPendingRequests, which
 * sends the next batch or, once the queue is empty, launches any waiting purchase.
 */
package com.soltarix.android.ezvoice.billing;

import android.content.Context;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.globalmenu.PurchaseCache;

import java.util.Iterator;

final class InventoryListener implements IabHelper.QueryInventoryFinishedListener {
    private BillingManager owner;

    InventoryListener(BillingManager manager) {
        this.owner = manager;
    }

    /* (non-Javadoc)
     * @see com.android.vending.billing.util.IabHelper.QueryInventoryFinishedListener#onQueryInventoryFinished(com.android.vending.billing.util.IabResult, com.android.vending.billing.util.Inventory) 
     */
    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        result.c();
        if (result.d()) {
            ListItem.log("Handle error: " + result);
            new PurchaseCache().load((Context) owner.appRef.get());
        } else {
            // The pendingSkus list is the same one passed to queryInventory, and it holds keys
            // built by toKey, so they match the keys of store.products.
            Iterator iter = MainApp.getInstance().purchaseStore.pendingSkus.iterator();
            while (iter.hasNext()) {
                String sku = (String) iter.next();

                SkuDetails details = inventory.a(sku);
                if (details != null) {
                    String price = details == null ? null : details.b();
                    PurchaseStore store = MainApp.getInstance().purchaseStore;
                    // A price is stored only for SKUs that already have a ProductEntry; prices for
                    // any other SKU are dropped.
                    if (store.products.containsKey(sku)) {
                        ((ProductEntry) store.products.get(sku)).price = price;
                    }
                }

                Purchase purchase = inventory.b(sku);
                if (purchase != null) {
                    boolean purchased = purchase != null;
                    int kind = !purchased ? -1 : purchase.b();

                    // setPurchased applies toKey again, which strips the prefix before adding it
                    // back, so a prefixed key maps to itself; with prefix "p.", "p.echo" stays
                    // "p.echo".
                    MainApp.getInstance().purchaseStore.setPurchased(sku, kind, purchased);
                }
            }
        }

        // removeSentSkus takes the batch out of skuOrder and empties pendingSkus, so the following
        // sendPendingRequests builds a fresh batch from whatever remains.
        MainApp.getInstance().purchaseStore.removeSentSkus();
        MainApp.getInstance().purchaseStore.sendPendingRequests();
    }
}
