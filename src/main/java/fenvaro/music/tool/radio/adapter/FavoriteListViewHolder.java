/*
 * Holds the title and select-icon views of one favorite-list row, and attaches a
 * FavoriteListClickListener to the whole row so a tap updates the adapter's selection.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

class FavoriteListViewHolder extends RecyclerView.ViewHolder {
    final FavoriteListAdapter adapter;
    public FavoriteListViewHolder(FavoriteListAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        selectIcon = (ImageView) view.findViewById(R.id.selectIcon);
        // The listener reads the row's position at click time, so a recycled holder needs no
        // rewiring.
        view.setOnClickListener(new FavoriteListClickListener(this,adapter));
    }
    public TextView titleText;
    public ImageView selectIcon;
}
