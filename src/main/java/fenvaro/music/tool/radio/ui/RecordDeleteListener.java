/*
 * Confirms deleting a saved recording. It removes the audio file at station.url and the record's
 * database row, stops local playback and drops the record from the fragment's list. Then it points
 * the activity's play state at a neighbouring record, or at null when none remain.
 */
package fenvaro.music.tool.radio.ui;

import android.content.DialogInterface;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;

import java.io.File;

class RecordDeleteListener implements DialogInterface.OnClickListener {

    final RecordFragment fragment;
    final RadioStation station;
    final int position;

    RecordDeleteListener(RecordFragment fragment, RadioStation station, int position) {
        this.fragment = fragment;
        this.station = station;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For records, station.url holds the recording's file path rather than a stream address.
        File file = new File(station.url);
        file.delete();
        RadioDao.getInstance(fragment.getActivity()).deleteRecord(station.stationId);
        MusicService.stopLocalPlayer();
        // The list entry is removed before notifyDataSetChanged, so the adapter redraws without
        // that row.
        fragment.records.remove(position);
        fragment.adapter.notifyDataSetChanged();
        MainActivity activity = (MainActivity) fragment.getActivity();
        // After removal, the record that followed now sits at position. If the deleted one was
        // last, position equals the new size and the first record is used instead. With three
        // records, deleting index 2 leaves size 2 and shows index 0, while deleting index 1 shows
        // the old third record, now at index 1. Each branch passes false as the second argument.
        if (fragment.records.size() > 0) {
            if (position >= fragment.records.size())
                activity.updatePlayState(fragment.records.get(0), false);
            else
                activity.updatePlayState(fragment.records.get(position), false);
        } else
            activity.updatePlayState(null, false);
    }
}
