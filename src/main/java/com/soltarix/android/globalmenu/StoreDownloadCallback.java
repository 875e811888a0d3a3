/*
 * Download callback for the store archive, the last step of an update: a matching download is
 * unpacked into a cleared store directory, and every outcome ends with finishUpdate.
 */
package com.soltarix.android.globalmenu;

import com.soltarix.android.ezvoice.ListItem;

final class StoreDownloadCallback implements DownloadListener
{
	private UpdateChecker updateChecker;

	StoreDownloadCallback( UpdateChecker updateChecker )
	{
		this.updateChecker = updateChecker;
	}
	@Override
	public final void onError()
	{
		updateChecker.finishUpdate();
	}

	@Override
	public final void onSuccess( String path )
	{
		if ( !ListItem.md5Matches( updateChecker.info.storeMd5, path ) )
		{
			updateChecker.finishUpdate();
			return;
		}
		// Cleared only after the checksum passes, so a bad download leaves the old store files in
		// place.
		updateChecker.storage.clearStoreDir();
		// the outcome of this call does not change what follows
		ListItem.unzipFile( updateChecker.storage.getStoreDir(), path );
		updateChecker.finishUpdate();
	}
}
