/*
 * On the confirm button, deletes the pending recording file in recordDir, forgets its name and
 * swaps the record panel back for the footer, ending the recording state.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

class RecordDeleteFileListener implements DialogInterface.OnClickListener {

    final PlayFragment playFragment;

    RecordDeleteFileListener(PlayFragment playFragment) {
        this.playFragment = playFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path is recordDir joined with recordFileName, so a directory /r and a name a.amr
        // give /r/a.amr.
        File file = new File(playFragment.recordDir + File.separator + playFragment.recordFileName);
        file.delete();
        playFragment.recordFileName = null;
        // Alpha is set back to 1 along with visibility, as RecordStartListener's error path also
        // does, so the footer does not come back transparent.
        playFragment.footLayout.setAlpha(1.0f);
        playFragment.footLayout.setVisibility(View.VISIBLE);
        playFragment.recordLayout.setVisibility(View.GONE);
        playFragment.recording = false;
    }
}
