/*
 * Runs one tick by calling the listener, then reposts itself after the interval, which forms the
 * repeating chain.
 */
package com.soltarix.android.ezvoice.timer;

import java.lang.ref.WeakReference;

final class TickRunnable implements Runnable {
    private WeakReference<Ticker> ticker;

    public TickRunnable(Ticker ticker) {
        this.ticker = new WeakReference<Ticker>(ticker);
    }

    @Override
    public final void run() {
        if (this.ticker != null) {
            Ticker t = this.ticker.get();
            // The chain ends without a repost once the ticker is stopped or its Ticker or listener
            // has been garbage collected.
            if (t != null && !t.stopped && t.targetRef != null && t.targetRef.get() != null) {
                t.targetRef.get().onTick();
                t.handler.postDelayed(this, t.intervalMs);
            }
        }
   }
}
