/*
 * WebView client for the menu page: each finished load gets a fixed sequence of scripts injected
 * (debug flag, the activity's addon data, the device country, purchase and price scripts, then
 * populate_page and init). After that, the page is shown, the progress bar hidden and the
 * activity's title and tabs refreshed. Link navigation goes first to the activity's URL handler,
 * and only URLs it declines fall through to default WebView handling.
 */
package com.soltarix.android.globalmenu;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.billing.PurchaseStore;

final class GlobalWebViewClient extends WebViewClient
{
	@Override
	public final void onPageFinished( final WebView webView, String url )
	{
		// Country code from the current locale, for example US, quoted into a script that sets
		// app_country.
		String countryData = String.format( "javascript:app_country = '%s';", activity.getResources().getConfiguration().locale.getCountry() );
		// Both branches run the same scripts in the same order; only the injection method differs
		// by API level.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
			String billingScript = MainApp.getInstance().purchaseStore.buildPurchaseScript( activity );
			webView.evaluateJavascript( "javascript: debug_mode = false;", null );
			webView.evaluateJavascript( "javascript: " + activity.addonData, null );
			webView.evaluateJavascript( countryData, null );
			webView.evaluateJavascript( "javascript: " + billingScript, null );
			webView.evaluateJavascript( "javascript: " + PurchaseStore.buildPricesScript(), null );
			webView.evaluateJavascript( "javascript: populate_page();", null );
			webView.evaluateJavascript( "javascript: init();", null );
		}
		else
		{
			String billingScript = MainApp.getInstance().purchaseStore.buildPurchaseScript( activity );
			webView.loadUrl( "javascript: debug_mode = false;" );
			webView.loadUrl( "javascript: " + activity.addonData );
			webView.loadUrl( countryData );
			webView.loadUrl( "javascript: " + billingScript );
			webView.loadUrl( "javascript: " + PurchaseStore.buildPricesScript() );
			webView.loadUrl( "javascript: populate_page();" );
			webView.loadUrl( "javascript: init();" );
		}

		webView.setVisibility( View.VISIBLE );
		activity.progressBar.setVisibility( View.GONE );

		activity.updateTitleAndTabs();
	}

	private GlobalMenuActivity activity;

	GlobalWebViewClient( GlobalMenuActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading( WebView webView, String url )
	{
		boolean result;

		if ( this.activity.handleUrl( url ) )
		{
			result = true;
		}
		else
		{
			result = super.shouldOverrideUrlLoading( webView, url );
		}
		return result;
	}
}
