/*
 * Plays streams through MusicService with MainActivity's play bar on screen and checks the audio
 * side through ShadowAudioTrack: a listener counts written bytes and keeps the track written to,
 * so the tests can tell audio is flowing, held or resumed. One test covers a stream that fails,
 * via the error broadcast and toast; another feeds hand-built header bytes to FrameDecoder's
 * static helpers and to FrameDecoder.open over a RingBuffer. setUp launches the activity, creates
 * the service and registers the listener; close undoes them in reverse order.
 */
package fenvaro.music.tool.radio.service;

import android.app.Application;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.TestHost;
import fenvaro.music.tool.radio.bean.RadioItem;
import music.player.stream.radio.fm.R;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The StreamPlayer that MusicService starts, against the directory stand-in's streams. */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicLong written = new AtomicLong();
    private final AtomicReference<AudioTrack> track = new AtomicReference<>();
    /**
     * Keeps the latest track written to and sums the bytes; the atomics let the test thread read
     * values that another thread may set.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (audioTrack, audio, format) -> {
        track.set(audioTrack);
        written.addAndGet(audio.length);
    };
    private ActivityController<MainActivity> activityController;
    private ServiceController<MusicService> serviceController;
    private View bar;

    @Before
    public void launch() throws Exception {
        activityController = TestHost.launch();
        serviceController = Robolectric.buildService(MusicService.class).create();
        bar = activityController.get().findViewById(R.id.playControlLayout);
        // addAudioDataListener is static, so close removes the listener, or it would keep counting
        // for later tests.
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void close() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        serviceController.destroy();
        activityController.pause().stop().destroy();
    }

    /** Plays the stand-in's station id as a station list's tap does. */
    private void play(int id, String name) {
        RadioItem item = new RadioItem();
        item.name = name;
        item.onAir = "On air";
        item.m3uUrl = "http://dir.xiph.org/listen/" + id + "/listen.m3u";
        // The bar is updated before playback starts, matching the order of a station list's tap.
        activityController.get().updatePlayControls(item);
        MusicService.playItem(item);
    }

    private int barIcon() {
        return shadowOf(((ImageView) bar.findViewById(R.id.playBtn)).getDrawable()).getCreatedFromResId();
    }

    /** An AAC stream: prepared once a second is buffered, audio reaches the track, pause holds it and start resumes it. */
    @Test
    public void streamPlaysPausesAndResumes() throws Exception {
        play(105, "Radio Samba Rio");
        // Waits until exactly one prepare broadcast has been sent.
        TestHost.waitFor(() -> TestHost.sent("prepare_action") == 1);
        assertTrue(MusicService.isPlaying());
        assertEquals(View.GONE, bar.findViewById(R.id.cacheProgress).getVisibility());
        assertTrue(bar.findViewById(R.id.playBtn).isEnabled());
        // The icon resource tells play state apart: the _on variant while playing, the plain one
        // after an error.
        assertEquals(R.mipmap.list_button_button01_on, barIcon());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.get().getPlayState());
        // Sample rate and channel count of the track come from the stream's frames.
        assertEquals(44100, track.get().getSampleRate());
        assertEquals(2, track.get().getChannelCount());
        assertTrue(written.get() > 0);

        MusicService.togglePlayback();
        assertFalse(MusicService.isPlaying());
        TestHost.waitFor(() -> track.get().getPlayState() == AudioTrack.PLAYSTATE_PAUSED);
        // Snapshot of bytes written while paused; resuming must push the count past it.
        long paused = written.get();
        MusicService.togglePlayback();
        assertTrue(MusicService.isPlaying());
        TestHost.waitFor(() -> track.get().getPlayState() == AudioTrack.PLAYSTATE_PLAYING && written.get() > paused);
        // Pause and resume reuse the prepared stream: no second prepare broadcast.
        assertEquals(1, TestHost.sent("prepare_action"));
    }

    /** A stream the stand-in does not serve (Ogg): the error reaches the app, which stops loading and toasts. */
    @Test
    public void unreachableStreamPostsError() throws Exception {
        play(260, "Nineties Hit Radio");
        TestHost.waitFor(() -> "Error when playing, please choose other radio.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, TestHost.sent("error_action"));
        assertEquals(0, TestHost.sent("prepare_action"));
        assertFalse(MusicService.isPlaying());
        // isLoading is cleared once the error arrives, and the bar's progress is hidden with it.
        assertFalse(MusicService.isLoading);
        assertEquals(View.GONE, bar.findViewById(R.id.cacheProgress).getVisibility());
        assertEquals(R.mipmap.list_button_button01, barIcon());
        // The listener never ran, so no track received audio.
        assertNull(track.get());
    }

    /**
     * Collects int literals into an array, so header bytes above 0x7F need no byte casts.
     */
    private static int[] h(int... bytes) {
        return bytes;
    }

    /** Frame headers: sync and layer, sample rate, channels, frame length and samples of MP3 and ADTS; open() finds the first true frame. */
    @Test
    public void frameHeaderRules() throws Exception {
        int[] mp3 = h(0xFF, 0xFB, 0x90, 0x44, 0, 0, 0);               // MPEG-1 Layer III, 128 kbps, 44100 Hz, joint stereo
        assertEquals(FrameDecoder.MP3, FrameDecoder.frameType(mp3));
        assertEquals(44100, FrameDecoder.sampleRate(mp3));
        assertEquals(2, FrameDecoder.channelCount(mp3));
        assertEquals(417, FrameDecoder.frameLength(mp3));
        assertEquals(418, FrameDecoder.frameLength(h(0xFF, 0xFB, 0x92, 0x44, 0, 0, 0)));  // padding
        assertEquals(1152, FrameDecoder.samplesPerFrame(mp3));
        assertEquals(1, FrameDecoder.channelCount(h(0xFF, 0xFB, 0x90, 0xC4, 0, 0, 0)));   // mono
        int[] mpeg2 = h(0xFF, 0xF3, 0x80, 0x44, 0, 0, 0);             // MPEG-2, 64 kbps
        assertEquals(22050, FrameDecoder.sampleRate(mpeg2));
        assertEquals(208, FrameDecoder.frameLength(mpeg2));
        assertEquals(576, FrameDecoder.samplesPerFrame(mpeg2));
        assertEquals(11025, FrameDecoder.sampleRate(h(0xFF, 0xE3, 0x80, 0x44, 0, 0, 0)));  // MPEG-2.5
        // frameType gives 0 for each of these rejected headers.
        for (int[] bad : new int[][]{h(0xFE, 0xFB, 0x90, 0x44, 0, 0, 0), h(0xFF, 0x7B, 0x90, 0x44, 0, 0, 0),
                h(0xFF, 0xEB, 0x90, 0x44, 0, 0, 0), h(0xFF, 0xFD, 0x90, 0x44, 0, 0, 0),       // reserved version, Layer II
                h(0xFF, 0xFB, 0x9C, 0x44, 0, 0, 0), h(0xFF, 0xFB, 0xF0, 0x44, 0, 0, 0),       // reserved rate, bad bitrate
                h(0xFF, 0xFB, 0x00, 0x44, 0, 0, 0),                                            // free format
                h(0xFF, 0xF1, 0x74, 0x80, 0x02, 0x9F, 0xFC), h(0xFF, 0xF1, 0x50, 0x00, 0x02, 0x9F, 0xFC), // ADTS rate 13, no channels
                h(0xFF, 0xF0, 0x50, 0x80, 0x01, 0x1F, 0xFC)})                                 // ADTS with CRC, 8 bytes
            assertEquals(0, FrameDecoder.frameType(bad));

        int[] adts = h(0xFF, 0xF1, 0x50, 0x80, 0x02, 0x9F, 0xFC);      // AAC-LC, 44100 Hz, 2 channels, 20 bytes
        assertEquals(FrameDecoder.AAC, FrameDecoder.frameType(adts));
        assertEquals(44100, FrameDecoder.sampleRate(adts));
        assertEquals(2, FrameDecoder.channelCount(adts));
        assertEquals(20, FrameDecoder.frameLength(adts));
        assertEquals(1024, FrameDecoder.samplesPerFrame(adts));
        assertEquals(2048, FrameDecoder.samplesPerFrame(h(0xFF, 0xF1, 0x50, 0x80, 0x02, 0x9F, 0xFD)));
        assertEquals(8, FrameDecoder.channelCount(h(0xFF, 0xF1, 0x51, 0xC0, 0x02, 0x9F, 0xFC)));
        assertEquals(9, FrameDecoder.frameLength(h(0xFF, 0xF0, 0x50, 0x80, 0x01, 0x3F, 0xFC)));  // with CRC
        // sameFormat separates MP3 from AAC, and MPEG-1 from MPEG-2 headers.
        assertFalse(FrameDecoder.sameFormat(mp3, adts));
        assertFalse(FrameDecoder.sameFormat(mp3, mpeg2));

        // A lone header (its next frame would start at 417, inside the real first frame) is skipped;
        // the decoder starts on the first of two frames.
        byte[] bytes = new byte[7 + 418 + 417 + 7];
        // Header offsets: 0 is the lone header, 7 starts a padded 418-byte frame ending at 425,
        // 425 starts a 417-byte frame ending at 842, and 842 leaves exactly 7 bytes for the last
        // header in the 849-byte buffer.
        int[] starts = {0, 7, 7 + 418, 7 + 418 + 417};
        // Only the second header takes the padded third byte, which gives its frame 418 bytes
        // instead of 417.
        int[] third = {0x90, 0x92, 0x90, 0x90};
        for (int i = 0; i < starts.length; i++) {
            bytes[starts[i]] = (byte) 0xFF;
            bytes[starts[i] + 1] = (byte) 0xFB;
            bytes[starts[i] + 2] = (byte) third[i];
            bytes[starts[i] + 3] = 0x44;
        }
        // 16384 bytes is ample room for the 849 written.
        RingBuffer ring = new RingBuffer(16384, false);
        // The bytes go in through writeBuffer, between reserveWrite and commit.
        ring.reserveWrite(bytes.length);
        ring.writeBuffer.put(bytes);
        ring.commit(bytes.length);
        // open must pass over the header at 0, whose successor at 417 holds no header, and lock on
        // to 7, whose successor at 425 does.
        FrameDecoder decoder = FrameDecoder.open(ring);
        assertNotNull(decoder);
        assertEquals("audio/mpeg", decoder.getMime());
        assertEquals(44100, decoder.getSampleRate());
        assertEquals(2, decoder.getChannelCount());
        // The read position sits on the frame at 7: the lone header's bytes were consumed, not
        // decoded.
        assertEquals(7, ring.readBuffer.position());
    }
}
