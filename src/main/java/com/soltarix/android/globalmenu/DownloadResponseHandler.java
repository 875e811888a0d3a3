package com.soltarix.android.globalmenu;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

final class DownloadResponseHandler extends com.a.a.a.h
{
	private final String		path;
	private FileDownloader	downloader;

	DownloadResponseHandler( FileDownloader downloader, String[] contentTypes, String path )
	{
		super( contentTypes );
		this.downloader = downloader;
		this.path = path;
	}

	@Override
	public final void a( int bytesWritten, int totalSize )
	{

        new StringBuilder().append("onProgress id:").append(downloader.requestId).append(" ").append(bytesWritten).append("/").append(totalSize).toString();
	}

	@Override
	public final void a( int statusCode, Header[] headers, byte[] responseBody, Throwable error )
	{
        new StringBuilder().append("onFailure").append(statusCode).append(" ").append(path).toString();

		if ( downloader.listener != null )
		{
			downloader.listener.onError();
		}
	}

	@Override
	public final void a( byte[] binaryData )
	{
        BufferedOutputStream out = null;
        try
        {
            out = new BufferedOutputStream( new FileOutputStream( path ) );
            out.write( binaryData );
            out.flush();
            out.close();

            if ( downloader.listener != null )
            {
                downloader.listener.onSuccess( path );
            }

            new StringBuilder().append("onSuccess").append(path).toString();
        }
        catch ( FileNotFoundException ex )
        {

            new StringBuilder().append("FileNotFoundException").append(ex).toString();
            if ( downloader.listener != null )
            {
                downloader.listener.onError();
            }
        }
        catch ( IOException ex )
        {

            new StringBuilder().append("IOException").append(ex).toString();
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
