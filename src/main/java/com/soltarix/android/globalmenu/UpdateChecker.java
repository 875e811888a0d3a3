/*
 * Drives a content update as a chain of asynchronous steps: fetch the update JSON, then bring the
 * menu archive in line with its checksum, then the store archive. Each archive step skips the
 * download when the local file already matches, and every path ends in finishUpdate. finishUpdate
 * reloads purchases and passes the home page path to the listener. info is filled by the JSON
 * handler before checkAppFile runs, and the download callbacks read info and storage directly.
 */
package com.soltarix.android.globalmenu;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;

public final class UpdateChecker
{
	private Context				context;
	UpdateInfo				info;
	AppStorage				storage;

	public UpdateChecker( Context context )
	{
		this.context = context.getApplicationContext();
		this.info = new UpdateInfo();
		this.storage = new AppStorage( this.context );
	}

	private AsyncHttpClient client;

	public MessageListener listener;

	public final void startUpdate()
	{

		client = new AsyncHttpClient();
        String menuUrl = RemoteUrls.buildMenuUrl( this.context );
		client.get( menuUrl, new UpdateResponseHandler( this ) );
	}

	protected final void checkAppFile()
	{

        if (ListItem.md5Matches(info.appMd5, storage.getMenuZipPath())) {
            checkStoreFile();
        } else
        {
            new FileDownloader( context, new AppDownloadCallback( this ) ).download( info.appUrl, storage.getMenuZipPath(),
                    0 );
        }
	}

	protected final void checkStoreFile()
	{
        if (ListItem.md5Matches(info.storeMd5, storage.getStoreZipPath()))
        {
            finishUpdate();
        }
        else
        {
            new FileDownloader(context, new StoreDownloadCallback(this)).download(info.storeUrl, storage.getStoreZipPath(), 1);
        }
	}

	protected final void finishUpdate()
	{
        MessageListener listener;
        MainApp.getInstance().purchaseStore.loadFromEngine();

        // Without a listener the update still reloads purchases but reports nothing.
        if ( this.listener != null )
        {
            listener = this.listener;
            String menuUrl = this.storage.getHomePagePath( );
            listener.onResult( menuUrl );
        }
	}
}
