/*
 * Binary HTTP response handler for one download: the response body is written to the target path,
 * and the outcome goes to the owning downloader's listener, which is read when the callback fires
 * rather than at construction. onSuccess reaches the listener only after the file has been
 * written, flushed and closed, while an HTTP failure or a file error reports onError. When the
 * downloader has no listener, results are dropped.
 */
package com.soltarix.android.globalmenu;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

final class DownloadResponseHandler extends BinaryHttpResponseHandler
{
	private final String		path;
	private FileDownloader	downloader;

	DownloadResponseHandler( FileDownloader downloader, String[] contentTypes, String path )
	{
		// The accepted content types go to the base handler, which checks responses against them.
		super( contentTypes );
		this.downloader = downloader;
		this.path = path;
	}

	@Override
	public final void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error )
	{
		if ( downloader.listener != null )
		{
			downloader.listener.onError();
		}
	}

	@Override
	public final void onSuccess( int statusCode, Header[] headers, byte[] binaryData )
	{
        BufferedOutputStream out = null;
        try
        {
            out = new BufferedOutputStream( new FileOutputStream( path ) );
            out.write( binaryData );
            out.flush();
            // Closing before notifying means the listener is handed a complete file.
            out.close();

            if ( downloader.listener != null )
            {
                downloader.listener.onSuccess( path );
            }
        }
        catch ( FileNotFoundException ex )
        {
            if ( downloader.listener != null )
            {
                downloader.listener.onError();
            }
        }
        catch ( IOException ex )
        {
            try
            {
                if ( out != null ) out.close();
            }
            catch ( IOException ignored )
            {
            }
            if ( downloader.listener != null )
            {
                downloader.listener.onError();
            }
        }
	}
}
