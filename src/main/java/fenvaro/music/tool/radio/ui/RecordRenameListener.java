/*
 * Renames a saved recording from a dialog. A changed name moves the file into recordDir as
 * name.amr and updates the station, its database row, the list and the activity title. An empty
 * name shows a toast and keeps the dialog open.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.util.ToastHelper;

import java.io.File;

class RecordRenameListener implements DialogInterface.OnClickListener {

    final RecordFragment fragment;
    final EditText nameEdit;
    final String originalName;
    final RadioStation station;

    RecordRenameListener(RecordFragment fragment, EditText nameEdit, String originalName, RadioStation station) {
        this.fragment = fragment;
        this.nameEdit = nameEdit;
        this.originalName = originalName;
        this.station = station;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = nameEdit.getText().toString();
        if (newName.length() > 0) {
            if (!originalName.equals(newName)) {
                //原始文件名和修改后的文件名不同才需要重命名
                File oldFile = new File(station.url);
                // The target is built from recordDir, not from the old file's folder, and always
                // gets the .amr suffix; the name song with recordDir /r becomes /r/song.amr.
                File newFile = new File(fragment.recordDir + File.separator + newName + ".amr");
                boolean result = oldFile.renameTo(newFile);
                // If renameTo fails, url keeps the old path while name still changes, and
                // updateRecord stores that old path together with the new name.
                if (result)
                    station.url = newFile.getAbsolutePath();
                station.name = newName;
                RadioDao.getInstance(fragment.getActivity()).updateRecord(station.stationId, newName, station.url);
                fragment.adapter.notifyDataSetChanged();
                ((MainActivity) fragment.getActivity()).updateTitle(station);
            }
            // This toast also shows when the name is unchanged and nothing was renamed.
            ToastHelper.showShortToast("Success to rename!");
            dialog.dismiss();
        } else
            ToastHelper.showShortToast("The title cannot be empty!");
    }
}
