package fenvaro.music.tool.radio;

import fenvaro.music.tool.radio.util.RadioUtils;

/**
 * Each run moves one second from duration to position and reschedules itself one second later
 * while duration is still at or above 0.
 */
class ProgressTimerTask implements Runnable {
    final MainActivity mainActivity;

    ProgressTimerTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        --mainActivity.duration;
        ++mainActivity.position;
        // Starting from duration 1, one run shows 0 and reschedules; the next reaches -1 and
        // stops.
        if (mainActivity.duration >= 0) {
            mainActivity.seekBar.setProgress(mainActivity.position);
            mainActivity.timeView.setText("-" + RadioUtils.formatMinutesSeconds(mainActivity.duration));
            mainActivity.handler.postDelayed(mainActivity.progressTask, 1000L);
        }
    }
}
