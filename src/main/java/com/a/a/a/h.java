package com.a.a.a;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

/**
 * android-async-http's BinaryHttpResponseHandler under the names the app overrides: a(int, int)
 * progress, a(int, Header[], byte[], Throwable) failure, a(byte[]) success.
 */
public class h extends BinaryHttpResponseHandler {
    public h(String[] allowedContentTypes) {
        super(allowedContentTypes);
    }

    public void a(int bytesWritten, int totalSize) {
    }

    public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    public void a(byte[] binaryData) {
    }

    @Override
    public final void onProgress(long bytesWritten, long totalSize) {
        a((int) bytesWritten, (int) totalSize);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        a(binaryData);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        a(statusCode, headers, binaryData, error);
    }
}
