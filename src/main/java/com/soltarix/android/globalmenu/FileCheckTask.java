/*
 * Background task that unpacks an archive into a directory off the main thread and passes the
 * unpacking result to a handler back on the main thread.
 */
package com.soltarix.android.globalmenu;

import android.os.AsyncTask;

import com.soltarix.android.ezvoice.ListItem;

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
		return ListItem.unzipFile( dir, path );
	}

	@Override
	protected final void onPostExecute( Object result )
	{
		// A null handler lets the task run without reporting.
		if ( handler != null )
		{
			handler.onCheckResult( (Boolean) result );
		}
	}
}
