/*
 * Handles the naming dialog for a new recording. A non-empty name goes to
 * PlayFragment.saveRecording and the dialog closes, while an empty name only shows a toast and
 * leaves the dialog open.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import fenvaro.music.tool.radio.util.ToastHelper;

class RecordNameDialogListener implements DialogInterface.OnClickListener {

    final PlayFragment playFragment;
    final EditText nameEdit;

    RecordNameDialogListener(PlayFragment playFragment, EditText nameEdit) {
        this.playFragment = playFragment;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = nameEdit.getText().toString();
        // The text is not trimmed, so a name made only of spaces counts as non-empty and is saved.
        if (newName.length() > 0) {
            playFragment.saveRecording(newName);
            dialog.dismiss();
        } else
            ToastHelper.showShortToast("The file name can not be empty.");
    }
}
