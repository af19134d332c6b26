/*
 * Cancel-button handler for RecordFragment dialogs. It only dismisses the dialog and ignores which
 * button was pressed.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;

class RecordDialogCancelListener implements DialogInterface.OnClickListener {

    final RecordFragment fragment;

    RecordDialogCancelListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
