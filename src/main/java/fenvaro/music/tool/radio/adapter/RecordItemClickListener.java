/*
 * Reports a tap on a whole record row to the RecordListAdapter's listener, using the holder's
 * adapter position at the moment of the tap.
 */
package fenvaro.music.tool.radio.adapter;

import android.view.View;

class RecordItemClickListener implements View.OnClickListener{
    final RecordViewHolder holder;
    final RecordListAdapter adapter;

    RecordItemClickListener(RecordViewHolder holder, RecordListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
    }
}
