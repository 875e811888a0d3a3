package com.soltarix.android.globalmenu;

import android.os.AsyncTask;

final public class FileCheckTask extends AsyncTask
{

	private CheckResultHandler	handler;
	private String				path;
	private String				dir;

	public FileCheckTask( String path, String dir, CheckResultHandler handler )
	{
		this.handler = handler;
		this.path = path;
		this.dir = dir;
	}

	@Override
	protected final Object doInBackground( Object... params )
	{
		return android.support.v4.a.a.a( dir, path );
	}

	@Override
	protected final void onPostExecute( Object result )
	{
		if ( handler != null )
		{
			handler.onCheckResult( (Boolean) result );
		}
	}
}
