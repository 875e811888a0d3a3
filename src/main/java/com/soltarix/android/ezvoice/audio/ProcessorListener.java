package com.soltarix.android.ezvoice.audio;

/**
 * Callbacks arrive on the UI thread via DecodeTask.
 */
public interface ProcessorListener {
    /**
     * Value is a 0..1 fraction during decoding, then 1.0 once at the end.
     */
    public void onProgress(float progress);
    public void onError(int errorCode);
    public void onSuccess(String filePath);
}
