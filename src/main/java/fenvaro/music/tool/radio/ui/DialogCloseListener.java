/*
 * Dismisses the AlertDialog it was built with when the clicked view is tapped. The stored
 * RecordFragment is not touched by the click.
 */
package fenvaro.music.tool.radio.ui;

import android.app.AlertDialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {

    final RecordFragment fragment;
    final AlertDialog dialog;

    DialogCloseListener(RecordFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
