/*
 * Forwards each click on the view it is attached to PlayFragment.onControlClick, which decides
 * what the click does.
 */
package fenvaro.music.tool.radio.ui;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final PlayFragment playFragment;

    PlayClickListener(PlayFragment playFragment) {
        this.playFragment = playFragment;
    }

    @Override
    public void onClick(View v) {
        playFragment.onControlClick(v);
    }
}
