/*
 * Dialog click listener that, for any button, resolves the rate-app page URL through the activity
 * and hands it as a Uri to the activity's view-intent launcher.
 */
package com.soltarix.android.globalmenu;

import android.content.DialogInterface;
import android.net.Uri;

final class OpenUrlDialogListener implements DialogInterface.OnClickListener
{
    private GlobalMenuActivity activity;

    OpenUrlDialogListener( GlobalMenuActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int id )
    {
        String url = activity.resolveUrl( GlobalMenuActivity.rateAppPage );
        activity.launchViewIntent( Uri.parse( url ) );
    }
}
