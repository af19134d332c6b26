/*
 * Dialog button handler for PlayFragment that only dismisses the dialog, whichever button index
 * arrives, and leaves fragment state unchanged.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;

class PlayDialogDismissListener implements DialogInterface.OnClickListener {

    final PlayFragment playFragment;

    PlayDialogDismissListener(PlayFragment playFragment) {
        this.playFragment = playFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
