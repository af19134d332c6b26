/*
 * Updates the main screen's player bar from playback broadcasts, chosen by action string.
 * MusicService.isActive splits two modes: when true, the radio controls and the currentItem text
 * are shown; when false, the record controls and a one-second countdown driven by progressTask,
 * duration and position are used. Unknown actions are ignored.
 */
package fenvaro.music.tool.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.RadioUtils;
import music.player.stream.radio.fm.R;

class PlaybackStateReceiver extends BroadcastReceiver {
    final MainActivity mainActivity;

    PlaybackStateReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Once playback is prepared, the cache spinner is hidden and the play button is enabled
        // again.
        if (action.equals("prepare_action")) {
            mainActivity.cacheProgress.setVisibility(View.GONE);
            mainActivity.playButton.setEnabled(true);
        } else if (action.equals("play_action")) {
            mainActivity.radioControlLayout.setVisibility(MusicService.isActive ? View.VISIBLE : View.GONE);
            mainActivity.recordControlLayout.setVisibility(MusicService.isActive ? View.GONE : View.VISIBLE);
            if (MusicService.isLoading) {
                mainActivity.cacheProgress.setVisibility(View.VISIBLE);
            } else {
                mainActivity.cacheProgress.setVisibility(View.GONE);
            }

            if (!MusicService.isActive) {
                // Removing before posting leaves at most one pending progressTask, so the
                // countdown cannot tick twice per second.
                mainActivity.handler.removeCallbacks(mainActivity.progressTask);
                mainActivity.handler.post(mainActivity.progressTask);
            } else {
                // In active mode currentItem must be non-null here, because its fields are read
                // without a check.
                mainActivity.titleView.setText(MusicService.currentItem.name);
                mainActivity.artistView.setText(MusicService.currentItem.onAir);
                mainActivity.collectButton.setSelected(MusicService.currentItem.favorite);
            }

            mainActivity.playButton.setEnabled(true);
            mainActivity.playButton.setImageResource(R.mipmap.list_button_button01_on);
        } else if (action.equals("close_action")) {
            mainActivity.finish();
        } else if (action.equals("complete_action")) {
            mainActivity.seekBar.setProgress(0);
            if (MusicService.currentStation != null) {
                // The station's bitrate value becomes the new countdown length, shown with a
                // leading minus.
                mainActivity.timeView.setText("-" + RadioUtils.formatMinutesSeconds(MusicService.currentStation.bitrate));
                mainActivity.duration = MusicService.currentStation.bitrate;
            }

            // position restarts at 0 and progressTask is stopped, so the next play_action starts
            // the countdown from the beginning.
            mainActivity.position = 0;
            mainActivity.handler.removeCallbacks(mainActivity.progressTask);
            mainActivity.playButton.setImageResource(R.mipmap.list_button_button01);
        } else if (action.equals("error_action")) {
            // In active mode only the button and the spinner are reset. Otherwise the seek bar
            // returns to 0, the remaining time is redrawn from duration and the countdown stops.
            if (MusicService.isActive) {
                mainActivity.playButton.setEnabled(true);
                mainActivity.cacheProgress.setVisibility(View.GONE);
            } else {
                mainActivity.seekBar.setProgress(0);
                mainActivity.timeView.setText("-" + RadioUtils.formatMinutesSeconds(mainActivity.duration));
                mainActivity.handler.removeCallbacks(mainActivity.progressTask);
            }
            mainActivity.playButton.setImageResource(R.mipmap.list_button_button01);
        } else if (action.equals("update_meta_action")) {
            mainActivity.artistView.setText(MusicService.currentItem.onAir);
        } else if (action.equals("pause_action")) {
            // The countdown runs only in record mode, so only that mode needs it stopped.
            if (!MusicService.isActive) {
                mainActivity.handler.removeCallbacks(mainActivity.progressTask);
            }
            mainActivity.playButton.setImageResource(R.mipmap.list_button_button01);
        }
    }
}
