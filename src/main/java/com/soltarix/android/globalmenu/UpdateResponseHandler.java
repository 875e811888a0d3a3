package com.soltarix.android.globalmenu;

import org.apache.http.Header;
import org.json.JSONObject;

final class UpdateResponseHandler extends com.a.a.a.i
{
	private UpdateChecker	updateChecker;

	UpdateResponseHandler( UpdateChecker updateChecker )
	{
		super();
		this.updateChecker = updateChecker;
	}

	@Override
	public final void a( int statusCode, Header[] headers, String responseString, Throwable throwable )
	{
		updateChecker.finishUpdate();
		super.a( statusCode, headers, responseString, throwable );
	}

	@Override
	public final void a( JSONObject jObj )
	{
        this.updateChecker.info.appMd5 = jObj.optString( "appmd5" );
        this.updateChecker.info.appUrl = jObj.optString( "appurl" );
        this.updateChecker.info.storeMd5 = jObj.optString( "storemd5" );
        this.updateChecker.info.storeUrl = jObj.optString( "storeurl" );

		this.updateChecker.checkAppFile();
		super.a( jObj );
	}

}
