/*
 * Decodes an audio file into a 16-bit PCM WAVE file on a background task and reports the outcome
 * through a listener. A caller sets the paths and listener, then calls start(). The DecodeTask
 * reads and writes the package-private fields here (status, cancelled, format, the paths) and
 * calls openOutputFile, writeBuffer, closeStreams and writeHeader in that order. A 44-byte
 * placeholder is written first and decoded bytes are appended after it. Once the streams are
 * closed, the real header is written over offset 0. Negative status codes mark failures, 1 means
 * running, 2 means success and 0 means idle.
 */
package com.soltarix.android.ezvoice.audio;

import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public final class AudioProcessor {
    public static final int CODE_CANCEL = -5;
    public static final int CODE_CODEC = -1;
    public static final int CODE_ERROR = -3;
    public static final int CODE_FORMAT = -4;
    public static final int CODE_IO = -2;
    public static final int CODE_RUNNING = 1;
    public static final int CODE_SUCCESS = 2;
    public static final int CODE_UNKNOWN = 0;
    /**
     * One shared instance is created lazily on the first getInstance call, so every caller shares
     * its paths, listener and status.
     */
    private static AudioProcessor instance = null;
    /**
     * cancel() sets this and decode clears it when a run begins; while it is true, getStatus
     * reports CODE_CANCEL whatever status holds.
     */
    boolean cancelled;
    MediaFormat format;
    ProcessorListener listener;
    int status = CODE_UNKNOWN;
    String inputPath;
    String outputPath;
    /**
     * Counts every byte written to the output file, including the 44-byte placeholder, so the data
     * size is byteCount minus 44.
     */
    private int byteCount;
    private DecodeTask task;
    private FileOutputStream outputStream = null;
    private BufferedOutputStream bufferedStream = null;

    public static AudioProcessor getInstance() {
        if (instance == null) instance = new AudioProcessor();
        return instance;
    }

    /**
     * Copies the buffer's remaining bytes, from position to limit, and leaves its position at the
     * limit. On IOException it closes the streams, sets CODE_IO and returns false, which ends the
     * decode loop.
     */
    boolean writeBuffer(ByteBuffer encodedData) {
        byte[] out = new byte[encodedData.remaining()];
        encodedData.get(out);
        boolean success = false;
        try {
            byteCount += out.length;
            bufferedStream.write(out);
            success = true;
        } catch (IOException e) {
            closeStreams();
            status = CODE_IO;
        }
        return success;
    }

    final boolean openOutputFile() {
        boolean success = false;
        try {
            // FileOutputStream truncates any existing file at outputPath.
            outputStream = new FileOutputStream(outputPath);
            bufferedStream = new BufferedOutputStream(outputStream);
            success = true;
            // byteCount starts at the header size and so counts the whole file; writeHeader
            // takes the header off again for the data size.
            byteCount = WaveHeader.HEADER_LENGTH; // reserve space for header
            byte[] tmp = new byte[WaveHeader.HEADER_LENGTH];
            bufferedStream.write(tmp);
        } catch (IOException ignored) {
            closeStreams();
            status = CODE_IO;
            success = false;
        }
        return success;
    }

    /**
     * Takes the sample rate and channel count from the codec's output format and writes the header
     * over the placeholder through a separate RandomAccessFile. It must therefore run after
     * closeStreams has flushed the buffered data. For example, byteCount 176444 gives a dataSize
     * of 176400.
     */
    final boolean writeHeader() {
        boolean success = true;
        WaveHeader header = new WaveHeader();
        header.setFormat(WaveHeader.FORMAT_PCM);
        header.setBitsPerSample(WaveHeader.BITS_PER_SAMPLE_16);
        header.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        header.setChannels((short) format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        header.setDataSize(byteCount - WaveHeader.HEADER_LENGTH);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            header.write(output);
            RandomAccessFile wfile = new RandomAccessFile(outputPath, "rw");
            wfile.seek(0);
            wfile.write(output.toByteArray());
            wfile.close();
        } catch (IOException e) {
            closeStreams();
            status = CODE_IO;
            success = false;
        }
        return success;
    }

    /**
     * Closing the buffered stream flushes it first. Returns true when neither stream was ever
     * opened.
     */
    final boolean closeStreams() {
        boolean success = false;
        try {
            if (bufferedStream != null) bufferedStream.close();
            if (outputStream != null) outputStream.close();
            success = true;
        } catch (IOException e) {
            status = CODE_IO;
        }
        return success;
    }

    public final void setListener(ProcessorListener listener) {
        this.listener = listener;
    }

    public final void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    /**
     * The flag is set before the task is cancelled, so getStatus reports CODE_CANCEL even if the
     * task has not begun. The decode loop checks isCancelled on every pass.
     */
    public final void cancel() {
        cancelled = true;
        if (task != null) task.cancel(true);
    }

    /**
     * Has a side effect: when cancelled, CODE_CANCEL is stored into status and stays there.
     */
    public final int getStatus() {
        if (cancelled) status = CODE_CANCEL;
        return status;
    }

    /**
     * Starts only from idle or cancelled, and cancels any earlier task that is still live.
     * onPostExecute resets status to CODE_UNKNOWN after a completed run, which makes the processor
     * startable again.
     */
    public final void start() {
        if (getStatus() == CODE_UNKNOWN || getStatus() == CODE_CANCEL) {
            if (task != null && !task.isCancelled()) task.cancel(true);
            task = new DecodeTask(this);
            task.execute();
        }
    }
}
