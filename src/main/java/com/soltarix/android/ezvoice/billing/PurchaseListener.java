/*
 * Handles the end of a purchase flow that BillingManager.launchPurchase started. A non-null
 * purchase marks its SKU as purchased in PurchaseStore. The current SKU is then cleared and
 * sendPendingRequests is called so that queued inventory queries can go ahead.
 */
package com.soltarix.android.ezvoice.billing;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;

final class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
    private BillingManager owner;

    PurchaseListener(BillingManager manager) {
        this.owner = manager;
    }

    /* (non-Javadoc)
     * @see com.android.vending.billing.util.IabHelper.OnIabPurchaseFinishedListener#onIabPurchaseFinished(com.android.vending.billing.util.IabResult, com.android.vending.billing.util.Purchase) 
     */
    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase     purchase) {
        if (purchase != null) {
            MainApp.getInstance().purchaseStore.setPurchased(purchase.a(),   purchase.b(), true);
        }

        // This must come before sendPendingRequests: with an empty queue and a non-null
        // currentSku, that call would launch the same purchase again.
        MainApp.getInstance().purchaseStore.clearCurrentSku();
        MainApp.getInstance().purchaseStore.sendPendingRequests();

        ListItem.log("Purchase finished: " + result + ", purchase: " + purchase);

        if (owner.iabHelper == null) {
            return;
        }
    }
}
