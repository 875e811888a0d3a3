/*
 * Tapping a page's image stores that page's name as the chosen microphone, saves the data store,
 * then dismisses the overlay through the page's listener.
 */
package com.soltarix.android.ezvoice.welcome.pages;

import android.view.View;

import com.soltarix.android.ezvoice.MainApp;

final class ImageClickListener implements View.OnClickListener {
    private WelcomePageView page;

    ImageClickListener(WelcomePageView welcomePageView) {
        this.page = welcomePageView;
    }

    @Override
    public final void onClick(View view) {
        MainApp.getInstance().dataStore.setMicrophone(this.page.pageName);
        MainApp.getInstance().dataStore.save(this.page.getContext());
        this.page.listener.onDismiss();
    }
}
