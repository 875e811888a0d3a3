/*
 * Click listener that resolves the store page URL through the activity and loads it into the
 * activity's WebView.
 */
package com.soltarix.android.globalmenu;

import android.view.View;

final class LoadUrlClickListener implements View.OnClickListener
{
	private GlobalMenuActivity activity;

	LoadUrlClickListener( GlobalMenuActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( View v )
	{
		String url = activity.resolveUrl( GlobalMenuActivity.storePage );
		activity.webView.loadUrl( url );
	}
}
