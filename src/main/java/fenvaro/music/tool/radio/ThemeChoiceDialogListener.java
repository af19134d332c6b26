package fenvaro.music.tool.radio;

import android.content.DialogInterface;

import fenvaro.music.tool.radio.util.AlarmPrefs;

class ThemeChoiceDialogListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    ThemeChoiceDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chosen index is saved as the close time, then setSleepTimer applies it, then the
        // dialog closes.
        AlarmPrefs.getInstance(mainActivity.getApplicationContext()).setCloseTime(which);
        mainActivity.setSleepTimer(which);
        dialog.dismiss();
    }
}
