/*
 * Runs the decode on an AsyncTask worker thread. A MediaExtractor reads samples from the first
 * track and a MediaCodec decodes them, and each decoded buffer is appended through
 * processor.writeBuffer. Progress is the fraction of compressed bytes consumed over the file size
 * and reaches the listener on the UI thread. After decode, doInBackground closes the streams and
 * patches the header. onPostExecute then reports the output path or the error status and resets
 * status to idle.
 */
package com.soltarix.android.ezvoice.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

final class DecodeTask extends AsyncTask<Void, Float, Boolean> {
    private AudioProcessor processor;

    DecodeTask(AudioProcessor processor) {
        this.processor = processor;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions leave decode without being declared.
     */
    @SneakyThrows
    private boolean decode() {
        // cancelled is cleared so that a cancel from an earlier run does not make getStatus report
        // this run as cancelled.
        processor.status = AudioProcessor.CODE_RUNNING;
        processor.cancelled = false;
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        boolean writeSucceeded = true;
        File infile = new File(processor.inputPath);
        // filesize is the progress denominator and covers the whole container, not only sample
        // data.
        long filesize = infile.length();
        long uncompressed = 0;


        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(processor.inputPath);
        } catch (IOException e) {
            e.printStackTrace();
            extractor.release();
            processor.status = AudioProcessor.CODE_FORMAT;
            return false;
        }
        if (extractor.getTrackCount() == 0) {
            extractor.release();
            processor.status = AudioProcessor.CODE_FORMAT;
            return false;
        }
        if (!processor.openOutputFile()) {
            extractor.release();
            processor.status = AudioProcessor.CODE_IO;
            return false;
        }

        // Only track 0 is decoded, whatever its type; the extractor must have at least one track,
        // which was checked above.
        MediaFormat format = extractor.getTrackFormat(0);
        String mime = format.getString(MediaFormat.KEY_MIME);

        // The output file is already open here; doInBackground closes its streams after any
        // return.
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (codec == null) {
            extractor.release();
            processor.status = AudioProcessor.CODE_CODEC;
            return false;
        }
        // Configured with no surface, no crypto and flags 0, so the codec works as a decoder
        // writing into byte buffers.
        codec.configure(format, null, null, 0);
        codec.start();
        // Uses the buffer-array API; the output array is fetched again on
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

        // decode the first track
        extractor.selectTrack(0);
        // start decoding
        final long kTimeOutUs = 5000;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int noOutputCounter = 0;
        // Counts consecutive passes that produced no non-empty output and is reset whenever data
        // arrives. Each pass can wait up to 5 ms for input and 5 ms for output, so 50 idle passes
        // end the loop after roughly 500 ms of waiting.
        int noOutputCounterLimit = 50;

        // The loop ends on output end-of-stream, the stall limit, task cancellation or a failed
        // write.
        while (!sawOutputEOS && noOutputCounter < noOutputCounterLimit && !isCancelled() && writeSucceeded) {
            noOutputCounter++;
            // handle input
            if (!sawInputEOS) {
                int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);
                if (inputBufIndex >= 0) {
                    ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                    int sampleSize =
                            extractor.readSampleData(dstBuf, 0);
                    long presentationTimeUs = 0;
                    // A negative size means there are no more samples. An empty buffer is then
                    // queued with END_OF_STREAM so the codec drains and later flags its last
                    // output.
                    if (sampleSize < 0) {
                        sawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                        uncompressed += sampleSize;
                        // For example, 300000 sample bytes read from a 1200000-byte file publishes
                        // 0.25.
                        publishProgress((float) uncompressed / filesize);
                    }
                    int flags = sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                    codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, flags);

                    // Advance only after a real sample; after end of stream there is nothing left
                    // to advance to.
                    if (!sawInputEOS) extractor.advance();
                }
            }
            // handle output
            int res = codec.dequeueOutputBuffer(info, kTimeOutUs);
            if (res >= 0) {
                if (info.size > 0) noOutputCounter = 0;
                ByteBuffer buf = codecOutputBuffers[res];

                if (info.size > 0) {
                    // Narrows the buffer to the valid region so writeBuffer copies exactly
                    // info.size bytes from info.offset.
                    buf.position(info.offset);
                    buf.limit(info.offset + info.size);
                    writeSucceeded = processor.writeBuffer(buf);
                }
                // Every dequeued output buffer is handed back, empty ones included, so the codec
                // does not run out of buffers.
                codec.releaseOutputBuffer(res, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) sawOutputEOS = true;
            } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                codecOutputBuffers = codec.getOutputBuffers();
            } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Holds the decoded sample rate and channel count that writeHeader reads.
                processor.format = codec.getOutputFormat();
            }
        }
        // Extractor and codec are released whichever way the loop ended.
        extractor.release();
        codec.stop();
        codec.release();
        publishProgress(1.0f);

        // A stall or a cancel with all writes intact gives CODE_ERROR, and a failed write gives
        // CODE_IO; after a cancel, getStatus reports CODE_CANCEL anyway.
        if (sawOutputEOS) processor.status = AudioProcessor.CODE_SUCCESS;
        else if (writeSucceeded) processor.status = AudioProcessor.CODE_ERROR;
        else processor.status = AudioProcessor.CODE_IO;
        return sawOutputEOS && writeSucceeded;
    }

    @Override
    protected final Boolean doInBackground(Void... input) {
        // Streams must be closed, which flushes, before writeHeader patches the file; the header
        // is written only after both succeed. The non-short-circuit & closes them after a failed
        // decode too.
        boolean success = decode() & processor.closeStreams();
        return success && processor.writeHeader();
    }

    /**
     * Runs on the UI thread. AsyncTask skips this method for a cancelled task, so status is not
     * reset here after cancel; start() accepts CODE_CANCEL for that reason.
     */
    @Override
    protected final void onPostExecute(Boolean result) {
        if (processor.listener != null) {
            if (result) processor.listener.onSuccess(processor.outputPath);
            else processor.listener.onError(processor.getStatus());
        }
        processor.status = AudioProcessor.CODE_UNKNOWN;
    }

    @Override
    protected final void onProgressUpdate(Float... value) {
        // Only the first value is used; each publishProgress call here passes one.
        if (processor.listener != null) processor.listener.onProgress(value[0]);
    }
}
