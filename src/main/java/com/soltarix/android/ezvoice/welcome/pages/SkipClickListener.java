/*
 * Tapping SKIP only dismisses through the page's listener; unlike an image tap, it stores no
 * microphone choice.
 */
package com.soltarix.android.ezvoice.welcome.pages;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    private WelcomePageView page;

    SkipClickListener(WelcomePageView welcomePageView) {
        this.page = welcomePageView;
    }

    @Override
    public final void onClick(View view) {
        this.page.listener.onDismiss();
    }
}
