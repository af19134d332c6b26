/*
 * Holds the footer row of the radio item list and exposes its no-data and loading views; unlike
 * the item rows, it sets no click listener.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import music.player.stream.radio.fm.R;

class RadioItemFooterViewHolder extends RecyclerView.ViewHolder {
    final RadioItemAdapter adapter;
    public RadioItemFooterViewHolder(RadioItemAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        noDataLayout = view.findViewById(R.id.noDataLayout);
        loadingLayout = view.findViewById(R.id.loadingLayout);
    }

    View noDataLayout;
    View loadingLayout;
}
