package fenvaro.music.tool.radio.ui;

import android.support.v7.widget.di;
import android.view.MenuItem;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.service.MusicService;

import music.player.stream.radio.fm.R;

/**
 * Runs the chosen popup action on the recording at the stored position.
 */
class RecordMenuItemListener implements di{
    final RecordItemMoreListener owner;
    final int position;

    RecordMenuItemListener(RecordItemMoreListener owner,int position) {
        this.owner=owner;
        this.position=position;
    }

    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()){
            case R.id.playBtn:
                // A recording plays through the same service call as a station, and then the
                // activity is told that playback started.
                MusicService.playStation(owner.fragment.records.get(position));
                ((MainActivity)owner.fragment.g()).updatePlayState(owner.fragment.records.get(position),true);
                break;
            case R.id.editBtn:
                owner.fragment.renameRecord(position);
                break;
            case R.id.deleteBtn:
                owner.fragment.confirmDelete(position);
                break;
            case R.id.detailBtn:
                owner.fragment.showRecordDetail(position);
                break;
        }
        // Returns true for every item id, unknown ones included.
        return true;
    }
}
