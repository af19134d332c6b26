/*
 * Reports a tap on a record row's more button to the adapter's separate recordListener, keeping it
 * apart from the ordinary row-click listener.
 */
package fenvaro.music.tool.radio.adapter;

import android.view.View;

class RecordMoreClickListener implements View.OnClickListener{
    final RecordViewHolder holder;
    final RecordListAdapter adapter;

    RecordMoreClickListener(RecordViewHolder holder, RecordListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.recordListener.onItemMoreClick(v, holder.getAdapterPosition());
    }
}
