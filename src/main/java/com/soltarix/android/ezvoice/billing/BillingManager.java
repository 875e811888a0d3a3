package com.soltarix.android.ezvoice.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.soltarix.android.ezvoice.AppSettings;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Bridges the purchase store and the billing helper. The application and the activity are held
 * only weakly, so this manager never keeps either alive.
 */
public final class BillingManager implements BillingCallback {
    WeakReference appRef;
    IabHelper iabHelper;

    private WeakReference activityRef;
    private IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    /**
     * Constructor. Initializes and starts billing helper.
     * @param app The application.
     */
    public BillingManager(Application app) {
        this.appRef = new WeakReference(app);

        iabHelper = new IabHelper((Application) appRef.get(), AppSettings.publicKey);
        iabHelper.enableDebugLogging(false);

        // Setup completes asynchronously. The store learns connectivity and gets this manager as
        // its callback only in SetupListener.
        iabHelper.startSetup(new SetupListener(this));
        ListItem.log("Starting setup.");
    }

    /** Gets the calling activity. Used when starting intent is needed (when a purchase is made).
     * @return The calling activity or <code>null</code> if none is assigned.
     */
    private Activity getActivity() {
        return activityRef == null ? null : (Activity) activityRef.get();
    }

    /** Assigns the calling activity and initiates a purchase.
     * @param activity The calling activity.
     * @param sku Product SKU.
     */
    public final void beginPurchase(Activity activity, String sku) {
        // Held weakly. If the activity is gone when the store launches the purchase,
        // launchPurchase does nothing.
        activityRef = new WeakReference(activity);

        // The purchase is not launched here. The store launches it only after every queued
        // inventory query has been answered.
        MainApp.getInstance().purchaseStore.setCurrentSku(sku);
        MainApp.getInstance().purchaseStore.sendPendingRequests();
    }

    /* (non-Javadoc)
     * @see com.soltarix.android.ezvoice.billing.BillingCallback#launchPurchase(java.lang.String) 
     */
    @Override
    public final void launchPurchase(String sku) {
        // Without a live activity the purchase is dropped silently and the store's current SKU
        // stays set.
        if (getActivity() != null) {
            iabHelper.a(getActivity(), sku, 6, purchaseListener, "");
        }
    }

    /* (non-Javadoc)
     * @see com.soltarix.android.ezvoice.billing.BillingCallback#queryInventory(java.util.ArrayList) 
     */
    @Override
    public final void queryInventory(ArrayList pendingSkus) {
        iabHelper.queryInventoryAsync(true, pendingSkus, inventoryListener);
    }

    /** To be called from the calling activity's handler.
     * @param requestCode Request code of the finished activity.
     * @param resultCode Result code of the finished activity.
     * @param data Result data of the finished activity.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the activity's onActivityResult here so the helper can finish the purchase flow.
        // Returns whether the helper handled the result.
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
