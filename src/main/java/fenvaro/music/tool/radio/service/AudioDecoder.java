/*
 * Holds the format of an audio stream, which subclasses fill in through the protected setters, and
 * turns it into a started Android MediaCodec decoder. createCodec reads mime, sample rate, channel
 * count and bitrate from these fields, then lets the subclass add keys through configureFormat
 * before configuring. setMime must run before createCodec, because the decoder is chosen by that
 * MIME type. Reading samples is left to subclasses through readSamples.
 */
package fenvaro.music.tool.radio.service;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;

public abstract class AudioDecoder {
    private int sampleRate;
    private int bufferSize;
    private int bitrate;
    private int channelCount;
    private String mime;
    private final String codecType;

    public AudioDecoder(String codecType) {
        this.codecType = codecType;
    }

    public abstract int readSamples(boolean endOfStream);

    public final String getMime() {
        return mime;
    }

    protected final void setChannelCount(int count) {
        channelCount = count;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void configureFormat(MediaFormat format) {
    }

    protected final void setMime(String mime) {
        this.mime = mime;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    protected final void setSampleRate(int rate) {
        sampleRate = rate;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    protected final void setBitrate(int rate) {
        bitrate = rate;
    }

    public final int getBitrate() {
        return bitrate;
    }

    protected final void setBufferSize(int size) {
        bufferSize = size;
    }

    public final int getBufferSize() {
        return bufferSize;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final MediaCodec createCodec() throws IOException {
        MediaCodec mediaCodec = MediaCodec.createDecoderByType(getMime());
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString("mime", getMime());
        mediaFormat.setInteger("sample-rate", getSampleRate());
        mediaFormat.setInteger("channel-count", getChannelCount());
        // The conditional gives 16 for one channel and 12 (4|8, since | binds tighter than ?:) for
        // any other count.
        mediaFormat.setInteger("channel-mask", getChannelCount() == 1 ? 16 : 4 | 8);
        mediaFormat.setInteger("bitrate", getBitrate());

        // Runs after the base keys are set, so a subclass can overwrite any of them.
        configureFormat(mediaFormat);
        try {
            mediaCodec.configure(mediaFormat, null, null, 0);
            mediaCodec.start();
        } catch (RuntimeException e) {
            mediaCodec.release();
            throw e;
        }
        return mediaCodec;
    }
}
