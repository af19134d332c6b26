package fenvaro.music.tool.radio.service;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Feeds the frames of an MPEG audio Layer III (MP3) or AAC ADTS stream from a RingBuffer into a
 * MediaCodec. The first frame header found sets the mime, sample rate and channel count. A header
 * is handled as 7 unsigned bytes (h[0..6]); the static rules below read it.
 */
final class FrameDecoder extends AudioDecoder {
    static final int MP3 = 1;
    static final int AAC = 2;
    static final int HEADER_BYTES = 7;
    // A stream that shows no two consecutive frame headers within this many bytes is not audio.
    private static final int MAX_SKIP = 65536;
    private static final long INPUT_TIMEOUT_US = 10000;
    private static final int[] MP3_RATES = {44100, 48000, 32000};
    private static final int[] MP3_V1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_V2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350};

    private final RingBuffer ring;
    private final int type;
    private final int[] header = new int[HEADER_BYTES];
    MediaCodec codec;
    // Stream time of the frames queued so far.
    long presentationUs;
    private int frameRemaining;
    private int frameSamples;

    private FrameDecoder(RingBuffer ring, int[] h) {
        super(frameType(h) == AAC ? "aac" : "mp3");
        this.ring = ring;
        type = frameType(h);
        setMime(type == AAC ? "audio/mp4a-latm" : "audio/mpeg");
        setSampleRate(sampleRate(h));
        setChannelCount(channelCount(h));
        setBitrate(bitrate(h));
    }

    /**
     * Waits for the first frame header that is followed by a second one of the same kind, leaves
     * the read position on it and returns a decoder for that format; null once the ring has
     * stopped. Throws when no frames show up.
     */
    static FrameDecoder open(RingBuffer ring) throws IOException {
        int[] h = new int[HEADER_BYTES];
        int[] next = new int[HEADER_BYTES];
        for (int skipped = 0; skipped < MAX_SKIP; skipped++) {
            if (ring.awaitData(HEADER_BYTES) < 0)
                return null;
            readHeader(ring, 0, h);
            int length = frameType(h) != 0 ? frameLength(h) : 0;
            if (length > 0 && length + HEADER_BYTES <= ring.capacity / 2) {
                if (ring.awaitData(length + HEADER_BYTES) < 0)
                    return null;
                readHeader(ring, length, next);
                if (sameFormat(h, next))
                    return new FrameDecoder(ring, h);
            }
            ring.releaseOne();
        }
        throw new IOException("No MP3 or AAC frames in the stream");
    }

    /**
     * Queues the next frame into the codec, in parts when it is larger than an input buffer; with
     * endOfStream, queues the end-of-stream marker instead. Returns the samples per channel of a
     * frame once all of it is queued, 0 when the frame goes on or no input buffer was free, and -1
     * when the ring has stopped or the end of stream has been queued.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int readSamples(boolean endOfStream) {
        int length = 0;
        if (!endOfStream) {
            if (frameRemaining == 0 && !nextFrame())
                return -1;
            length = Math.min(frameRemaining, ring.capacity / 2);
            if (ring.awaitData(length) < 0)
                return -1;
        }

        int index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
        if (index < 0)
            return 0;

        if (endOfStream) {
            codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return -1;
        }

        ByteBuffer input = codec.getInputBuffer(index);
        length = Math.min(length, input.capacity());
        ring.readInto(input, 0, length);
        ring.release(length);
        codec.queueInputBuffer(index, 0, length, presentationUs, 0);
        frameRemaining -= length;
        if (frameRemaining > 0)
            return 0;

        presentationUs += frameSamples * 1000000L / getSampleRate();
        return frameSamples;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void configureFormat(MediaFormat format) {
        // ADTS frames are queued with their headers, so the AAC decoder is told to expect them.
        if (type == AAC)
            format.setInteger("is-adts", 1);
    }

    /**
     * Skips to the next header of this stream's format; false once the ring has stopped.
     */
    private boolean nextFrame() {
        while (ring.awaitData(HEADER_BYTES) >= 0) {
            readHeader(ring, 0, header);
            if (frameType(header) == type && sampleRate(header) == getSampleRate()) {
                frameRemaining = frameLength(header);
                frameSamples = samplesPerFrame(header);
                return true;
            }
            ring.releaseOne();
        }
        return false;
    }

    private static void readHeader(RingBuffer ring, int offset, int[] h) {
        for (int i = 0; i < HEADER_BYTES; i++)
            h[i] = ring.peek(offset + i);
    }

    static boolean sameFormat(int[] h, int[] next) {
        return frameType(h) != 0 && frameType(next) == frameType(h) && sampleRate(next) == sampleRate(h);
    }

    /**
     * Sync word and valid fields: MP3 for an MPEG audio Layer III header (11 set bits, layer bits
     * 01), AAC for an ADTS header (12 set bits, layer bits 00), 0 for anything else.
     */
    static int frameType(int[] h) {
        int type;
        if (h[0] != 0xFF)
            return 0;
        if ((h[1] & 0xF6) == 0xF0)
            type = AAC;
        else if ((h[1] & 0xE6) == 0xE2)
            type = MP3;
        else
            return 0;

        return sampleRate(h) > 0 && channelCount(h) > 0 && frameLength(h) > 0 ? type : 0;
    }

    private static boolean isAdts(int[] h) {
        return (h[1] & 0x06) == 0;
    }

    /**
     * MPEG version bits 3 (MPEG-1), 2 (MPEG-2, half rate) or 0 (MPEG-2.5, quarter rate); ADTS takes
     * its 4-bit index into the AAC table. 0 for a reserved value.
     */
    static int sampleRate(int[] h) {
        if (isAdts(h)) {
            int index = (h[2] >> 2) & 0x0F;
            return index < AAC_RATES.length ? AAC_RATES[index] : 0;
        }
        int version = (h[1] >> 3) & 3;
        int index = (h[2] >> 2) & 3;
        if (version == 1 || index == 3)
            return 0;
        return MP3_RATES[index] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
    }

    /**
     * MP3: channel mode 3 is mono, the others two channels. ADTS: the 3-bit channel configuration,
     * 7 meaning 8 channels; 0 (layout given elsewhere) is not handled.
     */
    static int channelCount(int[] h) {
        if (isAdts(h)) {
            int config = ((h[2] & 1) << 2) | (h[3] >> 6);
            return config == 7 ? 8 : config;
        }
        return (h[3] >> 6) == 3 ? 1 : 2;
    }

    /**
     * Bits per second: MP3 from its bitrate index (0, free format, and 15 are not handled), ADTS
     * from the frame's size and duration.
     */
    static int bitrate(int[] h) {
        if (isAdts(h)) {
            int rate = sampleRate(h);
            return rate == 0 ? 0 : (int) (frameLength(h) * 8L * rate / samplesPerFrame(h));
        }
        int index = h[2] >> 4;
        if (index == 0 || index == 15)
            return 0;
        return 1000 * (((h[1] >> 3) & 3) == 3 ? MP3_V1_KBPS[index] : MP3_V2_KBPS[index]);
    }

    /**
     * Bytes of the whole frame, header included; 0 when the header gives no valid length.
     */
    static int frameLength(int[] h) {
        if (isAdts(h)) {
            int length = ((h[3] & 3) << 11) | (h[4] << 3) | (h[5] >> 5);
            // The header is 7 bytes, or 9 with its CRC (protection_absent bit clear).
            return length >= ((h[1] & 1) == 1 ? 7 : 9) ? length : 0;
        }
        int bitrate = bitrate(h);
        int rate = sampleRate(h);
        if (bitrate == 0 || rate == 0)
            return 0;
        int padding = (h[2] >> 1) & 1;
        return (((h[1] >> 3) & 3) == 3 ? 144 : 72) * bitrate / rate + padding;
    }

    /**
     * MP3: 1152 samples for MPEG-1, 576 for MPEG-2 and 2.5. ADTS: 1024 per raw data block.
     */
    static int samplesPerFrame(int[] h) {
        if (isAdts(h))
            return 1024 * ((h[6] & 3) + 1);
        return ((h[1] >> 3) & 3) == 3 ? 1152 : 576;
    }
}
