/*
 * Applies a sleep-timer choice from a list dialog. The chosen index is saved through AlarmPrefs,
 * passed to MainActivity.setSleepTimer and confirmed in a toast, and then the dialog closes.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ToastHelper;

class SleepTimerClickListener implements DialogInterface.OnClickListener {

    final PlayFragment playFragment;
    final String[] options;

    SleepTimerClickListener(PlayFragment playFragment, String[] options) {
        this.playFragment = playFragment;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlarmPrefs.getInstance(playFragment.getActivity()).setCloseTime(which);
        ((MainActivity) playFragment.getActivity()).setSleepTimer(which);
        // Index 0 gets a fixed toast, while any other index names options[which], so options needs
        // an entry for every index the dialog offers.
        if (which > 0)
            ToastHelper.showShortToast("App will shutdown after " + options[which]);
        else
            ToastHelper.showShortToast("Success close.");
        dialog.dismiss();
    }
}
