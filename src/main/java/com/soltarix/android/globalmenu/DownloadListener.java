package com.soltarix.android.globalmenu;

/**
 * Listener interface for file downloading.
 */
public interface DownloadListener
{
    /**
     * Success downloading
     *
     * @param path
     *            File path of downloaded.
     */
    void onSuccess( String path );

    /**
     * Error on downloading
     */
    void onError();
}
