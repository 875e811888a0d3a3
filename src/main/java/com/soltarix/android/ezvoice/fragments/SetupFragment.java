/*
 * Hosts the effects panels. The presenter is built with the view, its selection synced on start
 * and on refresh, its readouts refreshed each tick, and it is released on pause.
 */
package com.soltarix.android.ezvoice.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.android.ezvoice.effectpanels.EffectsView;

public final class SetupFragment extends BaseFragment {

    private EffectsView presenter;

    public static SetupFragment newInstance() {
        return new SetupFragment();
    }

    @Override
    public final void refresh() {
        // presenter is null until onCreateView runs, so refresh before then does nothing.
        if (presenter != null) {
            presenter.syncSelection();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new EffectsView();
        return presenter.createView(getActivity());
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        // Released before super.onPause, where the base class unregisters the timer listener.
        presenter.release();
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Adds nothing of its own; the base class puts its marker in the bundle when it is empty.
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        // Syncing on start brings the panels in line with the current selection each time the
        // screen becomes visible.
        presenter.syncSelection();
        super.onStart();
    }

    @Override
    public final void onTick() {
        // Each timer tick refreshes the open panels' meters and readouts.
        presenter.refreshReadouts();
    }
}
