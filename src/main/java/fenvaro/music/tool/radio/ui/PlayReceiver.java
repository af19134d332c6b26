/*
 * Keeps PlayFragment's controls in step with playback broadcasts. Every action first hides
 * cacheProgress and re-enables the play button. prepare_action and play_action show the button04
 * icon and start playProgress; complete_action, error_action and pause_action show button03 and
 * stop it.
 */
package fenvaro.music.tool.radio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import fenvaro.music.tool.radio.service.MusicService;

import music.player.stream.radio.fm.R;

class PlayReceiver extends BroadcastReceiver {
    final PlayFragment fragment;

    PlayReceiver(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action= intent.getAction();
        // Checking first skips a needless setVisibility when the view is already GONE.
        if(fragment.cacheProgress.getVisibility()!=View.GONE)
            fragment.cacheProgress.setVisibility(View.GONE);
        fragment.playButton.setEnabled(true);

        // Actions not listed below still get the hide-and-enable step above.
        if (action.equals("prepare_action")) {
            fragment.playButton.setImageResource(R.drawable.player_interface_button04_icon_selector);
            fragment.playProgress.start();
        } else if (action.equals("play_action")) {
            fragment.playButton.setImageResource(R.drawable.player_interface_button04_icon_selector);
            fragment.playProgress.start();
        } else if (action.equals("complete_action")) {
            fragment.playButton.setImageResource(R.drawable.player_interface_button03_icon_selector);
            fragment.playProgress.stop();
        } else if (action.equals("error_action")) {
            fragment.playButton.setImageResource(R.drawable.player_interface_button03_icon_selector);
            fragment.playProgress.stop();
        } else if (action.equals("update_meta_action")) {
            // The text comes from the static MusicService.currentItem, not from the intent.
            fragment.artistText.setText(MusicService.currentItem.onAir);
        } else if (action.equals("pause_action")) {
            fragment.playButton.setImageResource(R.drawable.player_interface_button03_icon_selector);
            fragment.playProgress.stop();
        }
    }
}
