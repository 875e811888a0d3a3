/*
 * Download callback for the menu archive: a download whose checksum matches is unpacked into a
 * freshly cleared menu directory, and every outcome then continues to the store-file check.
 */
package com.soltarix.android.globalmenu;

import com.soltarix.android.ezvoice.ListItem;

final class AppDownloadCallback implements DownloadListener
{
	final UpdateChecker updateChecker;

	AppDownloadCallback( UpdateChecker updateChecker )
	{
		this.updateChecker = updateChecker;
	}

	@Override
	public final void onError()
	{
		updateChecker.checkStoreFile();
	}

	@Override
	public final void onSuccess( String path )
	{
		// A checksum mismatch skips unpacking and moves straight on.
		if ( !ListItem.md5Matches( updateChecker.info.appMd5, path ) )
		{
			updateChecker.checkStoreFile();
			return;
		}
		updateChecker.storage.clearMenuDir();
		new FileCheckTask( path, updateChecker.storage.getMenuDir(), new CheckResultHandler( this ) )
				.execute( new Void[ 0 ] );
	}
}
