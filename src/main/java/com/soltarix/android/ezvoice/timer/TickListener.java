/*
 * Callback run on each tick while a Ticker is running.
 */
package com.soltarix.android.ezvoice.timer;

public interface TickListener {
    void onTick();
}
