/*
 * Counts the sleep timer down once a second, writing the remaining time into the sleep menu title.
 */
package fenvaro.music.tool.radio;

import fenvaro.music.tool.radio.util.RadioUtils;

class SleepTimerTask implements Runnable {
    final MainActivity mainActivity;

    SleepTimerTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // Starting from 1, one run shows 0 and reposts; the next sees 0 and stops, so the count
        // never goes negative.
        if (mainActivity.sleepSeconds > 0) {
            --mainActivity.sleepSeconds;
            mainActivity.sleepMenuItem.setTitle("Sleep                       " + RadioUtils.formatHms(mainActivity.sleepSeconds));
            mainActivity.handler.postDelayed(mainActivity.sleepTimerTask, 1000);
        }
    }
}
