/*
 * Hosts the recording preview screen. The presenter is created with the view, started on start,
 * fed timer ticks and asked to add its state to the saved bundle. Each pause saves the app's data
 * store with the activity.
 */
package com.soltarix.android.ezvoice.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.recording.RecordingPreviewScreen;

public final class SettingsFragment extends BaseFragment {

    private RecordingPreviewScreen presenter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new RecordingPreviewScreen();
        return presenter.createView(getActivity());
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        // The store is saved on every pause, before the base class stops the ticks.
        MainApp.getInstance().dataStore.save(getActivity());
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The presenter writes into outState, and the bundle it returns goes to the base, which
        // adds its marker only if that bundle is still empty.
        super.onSaveInstanceState(presenter.saveState(outState));
    }

    @Override
    public final void onStart() {
        presenter.start();
        super.onStart();
    }

    @Override
    public final void onTick() {
        presenter.onTick();
    }
}
