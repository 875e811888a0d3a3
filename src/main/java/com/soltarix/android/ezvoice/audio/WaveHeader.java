/*
 * Holds the fields of the canonical 44-byte PCM WAVE header and serialises them little-endian.
 * writeHeader fills it through chained setters and writes it into a byte array. The layout is the
 * RIFF chunk descriptor, a 16-byte "fmt " subchunk and the "data" subchunk header. Byte rate and
 * block align are derived from the stored fields when writing.
 */
package com.soltarix.android.ezvoice.audio;

import java.io.IOException;
import java.io.OutputStream;

final public class WaveHeader {

    public static final short FORMAT_PCM = 1;
    // WAVE header constants
    public static final short BITS_PER_SAMPLE_16 = 16;
    /**
     * 12 bytes of RIFF descriptor, 8 plus 16 for the fmt subchunk and 8 for the data subchunk
     * header add up to 44.
     */
    public static final int HEADER_LENGTH = 44;
    private short channels;
    private int sampleRate;
    private short bitsPerSample;
    private int dataSize;
    private short format;

    /**
     * OutputStream.write keeps only the low 8 bits of its argument, so shifts of 0, 8, 16 and 24
     * emit the lowest byte first; 44100 (0x0000AC44) is written as 44 AC 00 00.
     */
    private static void writeInt(final OutputStream output, final int value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    /**
     * Writes one byte per char, the low 8 bits, which is exact for the ASCII chunk tags.
     */
    private static void writeString(final OutputStream output, final String value) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            output.write(value.charAt(i));
        }
    }

    /**
     * Each write takes the low 8 bits, so sign extension of the short does not matter.
     */
    private static void writeShort(final OutputStream output, final short value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
    }

    public final int write(final OutputStream output) throws IOException {
        writeString(output, "RIFF"); // chunk id
        // RIFF size excludes the first 8 bytes: 36 header bytes after them plus data.
        writeInt(output, 36 + dataSize); // chunk size
        writeString(output, "WAVE"); // format
        writeString(output, "fmt "); // subchunk 1 id
        writeInt(output, 16); // subchunk 1 size
        writeShort(output, format); // audio format (1 = PCM)
        writeShort(output, channels); // number of channels
        writeInt(output, sampleRate); // sample rate
        // For 44100 Hz, 2 channels and 16 bits: 44100 * 2 * 16 / 8 = 176400 bytes per second,
        // computed in int arithmetic.
        writeInt(output, sampleRate * channels
                * bitsPerSample / 8); // byte rate
        // For 2 channels at 16 bits: 2 * 16 / 8 = 4 bytes per frame.
        writeShort(output, (short) (channels * bitsPerSample / 8)); // block align
        writeShort(output, bitsPerSample); // bits per sample
        writeString(output, "data"); // subchunk 2 id
        writeInt(output, dataSize); // subchunk 2 size
        return HEADER_LENGTH;
    }

    public final WaveHeader setSampleRate(final int value) {
        this.sampleRate = value;
        return this;
    }

    public final WaveHeader setFormat(final short value) {
        this.format = FORMAT_PCM;
        return this;
    }

    public final WaveHeader setDataSize(final int value) {
        this.dataSize = value;
        return this;
    }

    public final WaveHeader setChannels(final short value) {
        this.channels = value;
        return this;
    }

    public final WaveHeader setBitsPerSample(final short value) {
        this.bitsPerSample = BITS_PER_SAMPLE_16;
        return this;
    }

    @Override
    public final String toString() {
        return String.format(
                "WaveHeader format=%d numChannels=%d sampleRate=%d bitsPerSample=%d numBytes=%d",
                this.format, this.channels, this.sampleRate, this.bitsPerSample, this.dataSize
        );
    }
}
