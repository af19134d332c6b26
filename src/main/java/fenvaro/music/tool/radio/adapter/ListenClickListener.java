/*
 * Forwards taps on a listen row to the ListenAdapter's listener; the holder builds this object
 * once, and the position is looked up on each tap rather than stored.
 */
package fenvaro.music.tool.radio.adapter;

import android.view.View;

class ListenClickListener implements View.OnClickListener {
    final ListenViewHolder holder;
    final ListenAdapter adapter;

    ListenClickListener(ListenViewHolder holder, ListenAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Passes holder.getAdapterPosition(), read at click time, to the adapter's listener.
        holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
    }
}
