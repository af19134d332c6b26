package fenvaro.music.tool.radio.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import fenvaro.music.tool.radio.service.MusicService;

/**
 * Pauses playback while a call rings or is answered, and resumes it when the line goes idle.
 */
class CallStateListener extends PhoneStateListener {
    final PhoneReceiver receiver;
    /**
     * Set when a call paused playback, so that only what the call paused is resumed.
     */
    private boolean pausedByCall;

    CallStateListener(PhoneReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // isActive chooses the player: the stream is released and started again through
        // MusicService, otherwise the local player is paused and resumed where it stopped.
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (MusicService.isPlaying()) {
                    pausedByCall = true;
                    if (MusicService.isActive)
                        MusicService.pauseStream();
                    else
                        MusicService.toggleLocalPlayback();
                }
                break;
            // Android reports the current state right after a listener is registered. That IDLE
            // finds nothing paused by a call and leaves playback as it is.
            case TelephonyManager.CALL_STATE_IDLE:
                if (pausedByCall) {
                    pausedByCall = false;
                    if (MusicService.isActive)
                        MusicService.togglePlayback();
                    else
                        MusicService.toggleLocalPlayback();
                }
                break;
        }
    }
}
