/*
 * Receives item clicks from the record list adapter and ignores them, so tapping an entry changes
 * nothing on the record list screen.
 */
package fenvaro.music.tool.radio;

import android.view.View;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;

class RecordListItemClickListener implements ItemClickListener {
    final RecordListActivity recordListActivity;

    RecordListItemClickListener(RecordListActivity recordListActivity) {
        this.recordListActivity = recordListActivity;
    }

    @Override
    public void onItemClick(View view, int i) {

    }
}
