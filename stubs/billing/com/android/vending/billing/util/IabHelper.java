/*
 * Stand-in for the billing service's helper (IabHelper). The store's billing service can't be had
 * here, so this plain replacement answers as a store would for a user who has paid for nothing:
 * setup succeeds, an inventory query lists the queried products without a purchase, and the
 * purchase flow ends without a purchase. Only a test's own call on setOwnedForTest or
 * setSetupResponseForTest changes that.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private static final Set<String> owned = new HashSet<String>();
    private static int setupResponse = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private int requestCode = -1;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** A test's own call: the store reports sku as bought by this user. */
    public static void setOwnedForTest(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    /** A test's own call: the response code that setup reports when it finishes (0 = OK). */
    public static void setSetupResponseForTest(int response) {
        setupResponse = response;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                int response = setupResponse;
                setupDone = response == 0;
                listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing service unavailable."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List skus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (Object sku : skus) {
            inventory.details.put((String) sku, new SkuDetails(null));
            if (owned.contains(sku)) {
                inventory.purchases.put((String) sku, new Purchase((String) sku, 0));
            }
        }
        // Before a successful setup, this stub reports response 3 through the listener, unlike the
        // real helper, which throws IllegalStateException.
        final int response = setupDone ? 0 : 3;
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(response, response == 0 ? "Inventory refreshed." : "Billing service unavailable."), inventory);
            }
        });
    }

    /** The purchase flow: opens the store's purchase screen for sku; its answer comes back through handleActivityResult. */
    public void a(Activity activity, String sku, int code, OnIabPurchaseFinishedListener listener, String payload) {
        this.requestCode = code;
        this.purchaseSku = sku;
        this.purchaseListener = listener;
        activity.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku), code);
    }

    public boolean handleActivityResult(int code, int resultCode, Intent data) {
        if (code != requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        requestCode = -1;
        // This stub ignores resultCode and data and takes the outcome only from setOwnedForTest,
        // unlike the real helper, which reads both.
        if (owned.contains(purchaseSku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(purchaseSku, 0));
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
        return true;
    }
}
