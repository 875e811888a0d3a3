package com.soltarix.android.globalmenu;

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
		if ( !android.support.v4.a.a.b( updateChecker.info.storeMd5, path ) )
		{
			updateChecker.finishUpdate();
			return;
		}
		updateChecker.storage.clearStoreDir();
		// the outcome of this call does not change what follows
		android.support.v4.a.a.a( updateChecker.storage.getStoreDir(), path );
		updateChecker.finishUpdate();
	}
}
