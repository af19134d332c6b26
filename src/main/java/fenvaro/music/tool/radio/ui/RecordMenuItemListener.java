/*
 * Carries out the RecordFragment popup choices for one row: play, rename, confirm-delete or show
 * details, each using the position stored when the menu opened. It returns true for every item,
 * including unmatched ids, so the click always counts as handled.
 */
package fenvaro.music.tool.radio.ui;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.service.MusicService;

import music.player.stream.radio.fm.R;

class RecordMenuItemListener implements PopupMenu.OnMenuItemClickListener{
    final RecordItemMoreListener owner;
    /**
     * Index into owner.fragment.records, set when the popup was created.
     */
    final int position;

    RecordMenuItemListener(RecordItemMoreListener owner,int position) {
        this.owner=owner;
        this.position=position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.playBtn:
                // As with a row tap, the activity is told that playback starts, and then the
                // recording plays through the service.
                ((MainActivity)owner.fragment.getActivity()).updatePlayState(owner.fragment.records.get(position),true);
                MusicService.playStation(owner.fragment.records.get(position));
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
        return true;
    }
}
