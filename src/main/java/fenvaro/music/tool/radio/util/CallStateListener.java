package fenvaro.music.tool.radio.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import fenvaro.music.tool.radio.service.MusicService;

/**
 * Pauses playback while a call rings or is answered, and resumes it when the line goes idle.
 */
class CallStateListener extends PhoneStateListener {
    final PhoneReceiver receiver;

    CallStateListener(PhoneReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // isActive chooses the player: the stream is paused and resumed through MusicService,
        // otherwise the local player is stopped and the current station replayed.
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (MusicService.isActive)
                    MusicService.pauseStream();
                else
                    MusicService.stopLocalPlayer();
                break;
            // Android reports the current state right after a listener is registered. IDLE can
            // therefore arrive without any call and still start playback.
            case TelephonyManager.CALL_STATE_IDLE:
                if (MusicService.isActive)
                    MusicService.playItem(MusicService.currentItem);
                else
                    MusicService.playStation(MusicService.currentStation);
                break;
        }
    }
}
