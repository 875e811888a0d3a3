package com.soltarix.android.ezvoice;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Forward-only wrapper around an HTTP response; length is unknown and seeking always fails.
 */
public class EngineWrapper$HTTPStream {
    private long position;
    private InputStream stream;
    private HttpURLConnection connection;

    public final long getPosition() {
        return this.position;
    }

    public final long getTotalLength() {
        return -1L;
    }

    public final boolean isExhausted() {
        return false;
    }

    /**
     * Reads into bytes from offset 0; an IOException reads as 0 bytes, and -1 at end of stream is
     * passed through without moving position.
     */
    public final int read(byte[] bytes, int nbBytes) {
        int nbRead = 0;

        try {
            nbRead = this.stream.read(bytes, 0, nbBytes);
        } catch(IOException iOException) {
            nbRead = 0;
        }
        if(nbRead > 0) {
            this.position += nbRead;
        }
        return nbRead;
    }

    /**
     * Close errors are ignored so that disconnect always runs.
     */
    public final void release() {
        try {
            this.stream.close();
        } catch(IOException iOException) {
        }

        this.connection.disconnect();
    }

    public final boolean setPosition(long newPosition) {
        // Seeking is not supported
        return false;
    }

    /**
     * getInputStream performs the request, so HTTP and network errors surface here as IOException.
     */
    public EngineWrapper$HTTPStream(HttpURLConnection connection) throws IOException {
        super();
        this.connection = connection;
        this.stream = new BufferedInputStream(this.connection.getInputStream());
    }
}
