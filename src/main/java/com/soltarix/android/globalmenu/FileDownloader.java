package com.soltarix.android.globalmenu;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * File downloader class for request of download and write file.
 */
final public class FileDownloader
{
    DownloadListener listener;
    private Context context;

    private AsyncHttpClient client;
    int requestId;

    /**
     * Shared by every download; a response with any other content type ends in onError.
     */
    static private String[] contentTypes = new String[] { "application/octet-stream", "text/xml", "application/zip", "application/x-javascript" };

    /**
     * Constructor using listener
     *
     * @param context
     *            Context
     * @param listener
     *            DownloadListener.<br/>
     *            You can get result of downloading on the listener.
     */
    public FileDownloader( Context context, DownloadListener listener )
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Beginning to download.
     *
     * @param url
     *            Download URL
     * @param filePath
     *            Write file_path to this string
     */
    public final void download( String url, final String filePath, int id )
    {
        // Each call overwrites requestId, so it holds the latest download's id.
        requestId = id;
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        DownloadResponseHandler handler = new DownloadResponseHandler( this, contentTypes, filePath );
        // Returns at once; the written path or an error reaches the listener later.
        client.get( this.context, url, params, handler );
    }
}
