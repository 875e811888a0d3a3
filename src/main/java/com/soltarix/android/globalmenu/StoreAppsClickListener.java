/*
 * Click listener that passes the fixed store-footer URL for the apps page to the activity's URL
 * handler.
 */
package com.soltarix.android.globalmenu;

import android.view.View;

final class StoreAppsClickListener implements View.OnClickListener
{
	private GlobalMenuActivity activity;

	StoreAppsClickListener( GlobalMenuActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( View v )
	{
		activity.handleUrl( "storefooterurl://store-apps.html" );
	}
}
