package com.soltarix.android.ezvoice.timer;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Repeating timer on the creating thread's Looper. It holds its listener only weakly, so a
 * collected listener silently ends the ticks.
 */
public final class Ticker {
    long intervalMs;
    WeakReference<TickListener> targetRef;
    private TickRunnable tick;
    Handler handler;
    boolean stopped;

   private Ticker(TickListener target, long intervalMs) {
       this.targetRef = new WeakReference<TickListener>(target);
       this.intervalMs = intervalMs;
       this.handler = new Handler();
       this.tick = new TickRunnable(this);
       this.stopped = false;
    }

    public static Ticker create(TickListener target, long intervalMs) {
        return new Ticker(target, intervalMs);
    }

    /**
     * A tick still posted from before is dropped first, so only one chain runs.
     */
    public final void start() {
        this.stopped = false;
        this.handler.removeCallbacks(this.tick);
        this.handler.postDelayed(this.tick, this.intervalMs);
    }

    /**
     * Only sets a flag; the tick already posted still runs once but does nothing and does not
     * reschedule, unless start drops it first.
     */
    public final void stop() {
        this.stopped = true;
    }
}
