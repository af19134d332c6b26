/*
 * Shows an array of search-history strings as rows of text. A tap on a row's title goes through
 * SearchHistoryClickListener to the itemClickListener set here, and getItem maps the reported
 * position back to its string.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import music.player.stream.radio.fm.R;

public class SearchHistroyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String[] items;
    public SearchHistroyAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null array is shown as an empty list rather than failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history,parent,false);
        return new SearchHistoryViewHolder(this,v);
    }

    ItemClickListener itemClickListener;
    public String getItem(int position) {
        // Throws for a position outside items, such as -1 from a row tapped while it is being
        // removed.
        return items[position];
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHistoryViewHolder itemHolder=(SearchHistoryViewHolder) holder;
        itemHolder.titleText.setText(items[position]);
    }
}
