/*
 * Hosts the playback screen. The presenter is created with the view, started on start and on
 * refresh, released on pause and synced on each timer tick.
 */
package com.soltarix.android.ezvoice.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.android.ezvoice.playback.PlaybackScreen;

public final class InfoFragment extends BaseFragment {

    private PlaybackScreen presenter;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    /**
     * presenter is null until onCreateView runs, so refresh before then does nothing.
     */
    @Override
    public final void refresh() {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new PlaybackScreen();
        return presenter.createView(getActivity());
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        // The presenter is released before super.onPause, where the base class also stops the
        // ticks.
        presenter.release();
        super.onPause();
    }

    @Override
    public final void onStart() {
        presenter.start();
        super.onStart();
    }

    @Override
    public final void onTick() {
        // Ticks arrive only while resumed, after onCreateView has set presenter.
        presenter.syncPlayback();
    }
}
