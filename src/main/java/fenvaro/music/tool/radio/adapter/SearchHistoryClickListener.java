/*
 * Passes a tap on a search-history title to SearchHistroyAdapter.itemClickListener with the
 * current adapter position, so setItemClickListener must be called before any tap.
 */
package fenvaro.music.tool.radio.adapter;

import android.view.View;

class SearchHistoryClickListener implements View.OnClickListener{
    final SearchHistoryViewHolder holder;
    final SearchHistroyAdapter adapter;

    SearchHistoryClickListener(SearchHistoryViewHolder holder, SearchHistroyAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.itemClickListener.onItemClick(v, holder.getAdapterPosition());
    }
}
