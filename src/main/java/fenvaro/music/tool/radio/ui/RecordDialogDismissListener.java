/*
 * Closes a RecordFragment dialog on any button press; neither the which index nor the fragment is
 * consulted.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;

class RecordDialogDismissListener implements DialogInterface.OnClickListener {

    final RecordFragment fragment;

    RecordDialogDismissListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
