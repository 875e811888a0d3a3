package com.soltarix.android.globalmenu;

public class CheckResultHandler
{

	final AppDownloadCallback callback;

	CheckResultHandler( AppDownloadCallback callback )
	{
		this.callback = callback;
	}

	/**
	 * Handles task completed.
	 * 
	 * @param error
	 *            return value in AsyncTask.
	 */
	public void onCheckResult( boolean error )
	{
		// Either outcome continues with the store file check, so an unpack failure does not end
		// the update.
		if ( error )
		{
			callback.updateChecker.checkStoreFile();
		}
		else
		{
			callback.updateChecker.checkStoreFile();
		}
	}
}
