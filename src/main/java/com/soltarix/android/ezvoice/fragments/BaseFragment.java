/*
 * Base for screens that get engine timer ticks. Each fragment registers with the engine wrapper on
 * resume and unregisters on pause, so onTick arrives only while the fragment is resumed.
 * Subclasses override refresh and onTick.
 */
package com.soltarix.android.ezvoice.fragments;

import android.app.Fragment;
import android.os.Bundle;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.timer.TickListener;
import com.soltarix.android.ezvoice.timer.Ticker;

public abstract class BaseFragment extends Fragment implements TickListener {

    private Ticker timerListener = null;

    /**
     * Override this method to handle state refresh for the fragment.
     */
    public void refresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
        EngineWrapper.get().removeTimerListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ensures the saved bundle is never empty by adding a marker entry when nothing else was
        // written.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration on resume pairs with removal in onPause.
        EngineWrapper.get().addTimerListener(this);
    }
}
