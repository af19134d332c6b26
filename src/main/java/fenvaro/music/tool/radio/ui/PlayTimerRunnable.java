/*
 * Ticks the recording timer. Each run adds one second to recordDuration, shows it through
 * RadioUtils.formatHms and posts timerTask again one second later, so the tick repeats until it is
 * removed from the handler.
 */
package fenvaro.music.tool.radio.ui;

import fenvaro.music.tool.radio.util.RadioUtils;

class PlayTimerRunnable implements Runnable {

    final PlayFragment playFragment;

    PlayTimerRunnable(PlayFragment playFragment) {
        this.playFragment = playFragment;
    }

    @Override
    public void run() {
        playFragment.recordDuration++;
        playFragment.timerText.setText(RadioUtils.formatHms(playFragment.recordDuration));
        playFragment.handler.postDelayed(playFragment.timerTask, 1000);
    }
}
