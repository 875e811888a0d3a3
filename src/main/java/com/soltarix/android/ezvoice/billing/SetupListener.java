/*
 * Runs when billing setup finishes, as wired up in BillingManager's constructor. It records the
 * connection state, gives the store its callback, and loads the product list from the engine,
 * whose sendPendingRequests starts the first inventory query.
 */
package com.soltarix.android.ezvoice.billing;

import android.content.Context;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.globalmenu.PurchaseCache;

final class SetupListener implements IabHelper.OnIabSetupFinishedListener {
    private BillingManager owner;

    SetupListener(BillingManager manager) {
        this.owner = manager;
    }

    /* (non-Javadoc)
     * @see com.android.vending.billing.util.IabHelper.OnIabSetupFinishedListener#onIabSetupFinished(com.android.vending.billing.util.IabResult) 
     */
    @Override
    public final void onIabSetupFinished(IabResult result) {
        ListItem.log("Setup finished.");
        // setConnected counts only a code of 0 as connected.
        MainApp.getInstance().purchaseStore.setConnected(result.a());
        // The callback must be set before loadFromEngine, because sendPendingRequests calls
        // callback.queryInventory.
        MainApp.getInstance().purchaseStore.setCallback(owner);
        MainApp.getInstance().purchaseStore.loadFromEngine();

        // On any nonzero code, purchases are loaded from PurchaseCache instead.
        if (result.a() != 0) {
            new PurchaseCache().load((Context) owner.appRef.get());
        }

        if (result.c()) {
            ListItem.log("IAB is fully set up! ");
        }
    }
}
