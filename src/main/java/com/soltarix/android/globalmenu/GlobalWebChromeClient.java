/*
 * Ties a WebView's load progress to the visibility of the owning GlobalMenuActivity's progress
 * bar.
 */
package com.soltarix.android.globalmenu;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the menu's progress bar while a page loads.
 */
final class GlobalWebChromeClient extends WebChromeClient
{
	private GlobalMenuActivity activity;

	GlobalWebChromeClient( GlobalMenuActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged( WebView webView, int progress )
	{
		// Any value below 100 keeps the bar visible; at 100 it goes GONE, which also frees its
		// layout space.
		activity.progressBar.setVisibility( progress < 100 ? View.VISIBLE : View.GONE );
	}
}
