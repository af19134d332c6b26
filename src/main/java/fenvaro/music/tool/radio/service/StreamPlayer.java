package fenvaro.music.tool.radio.service;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import fenvaro.music.tool.radio.util.ConnectionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Plays an MP3 or AAC ADTS stream over HTTP. A network thread reads the stream into a RingBuffer;
 * a decoder thread feeds its frames through a MediaCodec and writes the PCM to an AudioTrack, which
 * starts once prebufferMs of audio is in. Messages go to the handler with this player as obj:
 * preparedWhat (arg1, session) when the audio starts, errorWhat when connecting, reading or
 * decoding fails or the station ends the stream, urlWhat when the server redirected the request,
 * metadataWhat (arg1, new track buffer bytes) when the stream changes its sample rate or channels.
 * A session (one ring buffer and its two threads) runs from start() until pauseStream() or
 * release(); pause() only holds the output.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class StreamPlayer {
    private static final String TAG = "StreamPlayer";
    private static final int READ_CHUNK = 4096;
    private static final long OUTPUT_TIMEOUT_US = 5000;

    private final Object lock = new Object();
    private final Handler handler;
    private final int errorWhat;
    private final int preparedWhat;
    private final int metadataWhat;
    private final int urlWhat;
    private final int arg1;
    private final int session;
    private final int bufferBytes;
    private final int prebufferMs;
    private final String streamUrl;
    // The running session's buffer; null while stopped.
    private volatile RingBuffer ring;
    private volatile boolean paused;
    private boolean released;
    private AudioTrack track;
    private int trackBytes;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /**
     * url is a StationParser.buildKey key; its part before the first '\u001f' is the stream URL,
     * which must be an http(s) URL. flags defines no option yet.
     */
    public StreamPlayer(Handler handler, int errorWhat, int preparedWhat, int metadataWhat, int urlWhat, int arg1,
                        int session, int bufferBytes, int prebufferMs, int flags, String url) throws IOException {
        this.handler = handler;
        this.errorWhat = errorWhat;
        this.preparedWhat = preparedWhat;
        this.metadataWhat = metadataWhat;
        this.urlWhat = urlWhat;
        this.arg1 = arg1;
        this.session = session;
        this.bufferBytes = bufferBytes;
        this.prebufferMs = prebufferMs;
        streamUrl = streamUrl(url);
    }

    static String streamUrl(String key) throws MalformedURLException {
        if (key == null)
            throw new MalformedURLException("No stream url");
        int end = key.indexOf('\u001f');
        String url = end < 0 ? key : key.substring(0, end);
        String protocol = new URL(url).getProtocol();
        if (!protocol.equals("http") && !protocol.equals("https"))
            throw new MalformedURLException("Not an http stream: " + url);
        return url;
    }

    /**
     * Starts a session, or resumes the output of a paused one. Does nothing after release().
     */
    public void start() {
        synchronized (lock) {
            if (released)
                return;
            paused = false;
            lock.notifyAll();
            if (ring == null) {
                final RingBuffer buffer = new RingBuffer(bufferBytes, false);
                ring = buffer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(buffer);
                    }
                }, TAG + "-net").start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        decode(buffer);
                    }
                }, TAG + "-decoder").start();
            }
        }
    }

    public void pause() {
        synchronized (lock) {
            if (ring != null)
                paused = true;
            lock.notifyAll();
        }
    }

    public boolean isPlaying() {
        return ring != null && !paused;
    }

    public void setVolume(float left, float right) {
        synchronized (lock) {
            leftVolume = left;
            rightVolume = right;
            if (track != null)
                track.setStereoVolume(left, right);
        }
    }

    /**
     * Stops the session (after an error): its threads end and free the connection, codec and
     * track; start() may begin a new one.
     */
    public void pauseStream() {
        synchronized (lock) {
            stopSession();
        }
    }

    /**
     * Stops the session for good; no message of this player is delivered afterwards.
     */
    public void release() {
        synchronized (lock) {
            released = true;
            stopSession();
        }
    }

    private void stopSession() {
        if (ring != null)
            ring.stop();
        ring = null;
        paused = false;
        handler.removeCallbacksAndMessages(this);
        lock.notifyAll();
    }

    /**
     * Sends a message while the session that asks is still the running one.
     */
    private void post(RingBuffer buffer, int what, int a1, int a2) {
        synchronized (lock) {
            if (buffer == ring && !released)
                handler.sendMessage(handler.obtainMessage(what, a1, a2, this));
        }
    }

    /**
     * Network thread: GET the stream and copy it into the ring until the session stops or the
     * stream ends or fails; stopping the ring then ends the decoder thread too.
     */
    private void receive(RingBuffer buffer) {
        HttpURLConnection connection = null;
        try {
            connection = ConnectionFactory.openConnection(streamUrl);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code + " for " + streamUrl);
            if (!streamUrl.equals(connection.getURL().toString()))
                post(buffer, urlWhat, arg1, session);

            InputStream in = connection.getInputStream();
            int chunk = Math.max(1, Math.min(READ_CHUNK, buffer.capacity / 4));
            int length;
            while ((length = buffer.reserveWrite(chunk)) > 0) {
                int position = buffer.writeBuffer.position();
                int read = in.read(buffer.array, position, length);
                if (read < 0)
                    break;
                buffer.writeBuffer.position(position + read);
                buffer.commit(read);
            }
        } catch (Exception e) {
            Log.e(TAG, "Stream failed: " + e);
        } finally {
            buffer.stop();
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Decoder thread. Ends when the session stops, or by itself when the ring stops (the stream
     * ended or failed: the codec is drained first) or decoding fails; ending by itself while the
     * session still runs posts errorWhat.
     */
    private void decode(RingBuffer buffer) {
        MediaCodec codec = null;
        AudioTrack output = null;
        try {
            FrameDecoder decoder = FrameDecoder.open(buffer);
            if (decoder == null)
                return;
            codec = decoder.createCodec();
            decoder.codec = codec;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] pcm = new byte[0];
            boolean inputEnded = false;
            boolean endQueued = false;
            boolean started = false;
            long clockStart = 0;
            while (buffer == ring) {
                if (paused) {
                    clockStart += hold(buffer, started ? output : null);
                    continue;
                }
                if (!endQueued && decoder.readSamples(inputEnded) < 0) {
                    endQueued = inputEnded;
                    inputEnded = true;
                }

                int index;
                while ((index = codec.dequeueOutputBuffer(info, OUTPUT_TIMEOUT_US)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        AudioTrack previous = output;
                        output = openTrack(codec.getOutputFormat(), decoder);
                        if (previous != null) {
                            previous.release();
                            if (started) {
                                output.play();
                                post(buffer, metadataWhat, arg1, trackBytes);
                            }
                        }
                    } else if (index >= 0) {
                        if (info.size > 0 && output != null) {
                            ByteBuffer data = codec.getOutputBuffer(index);
                            if (pcm.length < info.size)
                                pcm = new byte[info.size];
                            data.limit(info.offset + info.size);
                            data.position(info.offset);
                            data.get(pcm, 0, info.size);
                            write(output, pcm, info.size);
                        }
                        codec.releaseOutputBuffer(index, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                            return;
                    }
                    // INFO_OUTPUT_BUFFERS_CHANGED needs nothing: buffers are fetched by index.
                }

                if (!started && output != null && decoder.presentationUs >= prebufferMs * 1000L) {
                    output.play();
                    started = true;
                    clockStart = System.nanoTime();
                    post(buffer, preparedWhat, arg1, session);
                }
                // Keeps the decoding at most prebufferMs ahead of the time played, as a blocking
                // write into a full track would.
                if (started)
                    pace(buffer, decoder.presentationUs / 1000 - (System.nanoTime() - clockStart) / 1000000
                            - prebufferMs);
            }
        } catch (Exception e) {
            Log.e(TAG, "Decoding failed: " + e);
        } finally {
            post(buffer, errorWhat, arg1, session);
            buffer.stop();
            if (codec != null)
                codec.release();
            synchronized (lock) {
                if (track == output)
                    track = null;
            }
            if (output != null)
                output.release();
        }
    }

    private AudioTrack openTrack(MediaFormat format, FrameDecoder decoder) {
        int rate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : decoder.getSampleRate();
        int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : decoder.getChannelCount();
        int config = channelConfig(channels);
        // Room for twice the prebuffer, so writes before play() never block.
        int size = Math.max(AudioTrack.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT),
                (int) (2L * prebufferMs * rate / 1000 * channels * 2));
        AudioTrack output = new AudioTrack(AudioManager.STREAM_MUSIC, rate, config,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        if (output.getState() != AudioTrack.STATE_INITIALIZED) {
            output.release();
            throw new IllegalStateException("AudioTrack not initialized for " + rate + " Hz, " + channels + " ch");
        }
        synchronized (lock) {
            output.setStereoVolume(leftVolume, rightVolume);
            track = output;
            trackBytes = size;
        }
        return output;
    }

    static int channelConfig(int channels) {
        switch (channels) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                return AudioFormat.CHANNEL_OUT_STEREO;
        }
    }

    private static void write(AudioTrack output, byte[] pcm, int size) {
        int written = 0;
        while (written < size) {
            int count = output.write(pcm, written, size - written);
            if (count < 0)
                throw new IllegalStateException("AudioTrack.write: " + count);
            if (count == 0)
                break;
            written += count;
        }
    }

    /**
     * Holds the output while paused. Returns the nanoseconds the pause lasted.
     */
    private long hold(RingBuffer buffer, AudioTrack output) throws InterruptedException {
        long pausedAt = System.nanoTime();
        synchronized (lock) {
            if (output != null)
                output.pause();
            while (paused && buffer == ring)
                lock.wait();
            if (output != null && buffer == ring)
                output.play();
        }
        return System.nanoTime() - pausedAt;
    }

    private void pace(RingBuffer buffer, long aheadMs) throws InterruptedException {
        if (aheadMs <= 0)
            return;
        synchronized (lock) {
            if (buffer == ring && !paused)
                lock.wait(Math.min(aheadMs, 100));
        }
    }
}
