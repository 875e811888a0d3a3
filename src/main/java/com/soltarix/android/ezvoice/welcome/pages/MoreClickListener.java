/*
 * Tapping MORE passes the details URL for the page's name to the page's listener via onSelect.
 */
package com.soltarix.android.ezvoice.welcome.pages;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
    private WelcomePageView page;

    MoreClickListener(WelcomePageView welcomePageView) {
        this.page = welcomePageView;
    }

    @Override
    public final void onClick(View view) {
        this.page.listener.onSelect(this.page.getDetailsUrl(this.page.pageName));
    }
}
