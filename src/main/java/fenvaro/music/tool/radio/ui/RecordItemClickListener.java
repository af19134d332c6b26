/*
 * Plays the tapped recording. The main activity's play state is set to that record, passing true,
 * and MusicService then plays the same record as a station.
 */
package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.service.MusicService;

class RecordItemClickListener implements ItemClickListener {

    final RecordFragment fragment;

    RecordItemClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // The play state is updated before playback starts. position must be a valid index into
        // records, otherwise get throws.
        activity.updatePlayState(fragment.records.get(position), true);
        MusicService.playStation(fragment.records.get(position));
    }
}
