/*
 * Bridges the update request to UpdateChecker: a JSON object response copies four fields into the
 * checker's shared UpdateInfo and starts the menu archive check, while each of the other five
 * callbacks hands control straight to finishUpdate.
 */
package com.soltarix.android.globalmenu;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the update JSON. Every failure, and any answer that is not a JSON object, finishes the
 * update with the files already there.
 */
final class UpdateResponseHandler extends JsonHttpResponseHandler
{
	private UpdateChecker	updateChecker;

	UpdateResponseHandler( UpdateChecker updateChecker )
	{
		super();
		this.updateChecker = updateChecker;
	}

	@Override
	public final void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable )
	{
		updateChecker.finishUpdate();
	}

	@Override
	public final void onFailure( int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse )
	{
		updateChecker.finishUpdate();
	}

	@Override
	public final void onFailure( int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse )
	{
		updateChecker.finishUpdate();
	}

	@Override
	public final void onSuccess( int statusCode, Header[] headers, String responseString )
	{
		updateChecker.finishUpdate();
	}

	@Override
	public final void onSuccess( int statusCode, Header[] headers, JSONArray response )
	{
		updateChecker.finishUpdate();
	}

	@Override
	public final void onSuccess( int statusCode, Header[] headers, JSONObject jObj )
	{
        // optString returns an empty string rather than null for a missing key, so the four fields
        // are never null after this.
        this.updateChecker.info.appMd5 = jObj.optString( "appmd5" );
        this.updateChecker.info.appUrl = jObj.optString( "appurl" );
        this.updateChecker.info.storeMd5 = jObj.optString( "storemd5" );
        this.updateChecker.info.storeUrl = jObj.optString( "storeurl" );

		// The fields must be filled before this call, since checkAppFile and the download
		// callbacks read them from info.
		this.updateChecker.checkAppFile();
	}

}
