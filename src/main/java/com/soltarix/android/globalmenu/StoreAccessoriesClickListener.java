/*
 * Click listener that sends a fixed store-footer URL for the accessories page to the activity's
 * URL handler.
 */
package com.soltarix.android.globalmenu;

import android.view.View;

final class StoreAccessoriesClickListener implements View.OnClickListener
{
	private GlobalMenuActivity activity;

	StoreAccessoriesClickListener( GlobalMenuActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( View v )
	{
		activity.handleUrl( "storefooterurl://store-accessories.html" );
	}
}
