/*
 * Marks a tapped favorite-list row as selected, passes the click on to the adapter's listener and
 * rebinds all rows.
 */
package fenvaro.music.tool.radio.adapter;

import android.view.View;

class FavoriteListClickListener implements View.OnClickListener{
    final FavoriteListViewHolder holder;
    final FavoriteListAdapter adapter;
    FavoriteListClickListener(FavoriteListViewHolder holder, FavoriteListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Set before the listener call, so the listener already sees the new selectedPosition.
        holder.adapter.selectedPosition=holder.getAdapterPosition();
        holder.selectIcon.setSelected(true);
        holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
        holder.adapter.notifyDataSetChanged();
    }
}
