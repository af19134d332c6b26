/*
 * Dialog button handler for PlayFragment: it removes any queued timerTask callback from the
 * fragment's handler, then opens the save dialog.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;

class PlayDialogClickListener implements DialogInterface.OnClickListener {
    final PlayFragment fragment;

    PlayDialogClickListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.handler.removeCallbacks(fragment.timerTask);
        fragment.showSaveDialog();
    }
}
