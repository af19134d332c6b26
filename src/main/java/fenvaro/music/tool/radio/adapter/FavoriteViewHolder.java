/*
 * Looks up the left label, title and item layout of one favorite row once, so binding can reuse
 * them, and routes row taps through FavoriteClickListener to the adapter's listener.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

class FavoriteViewHolder extends RecyclerView.ViewHolder {
    final FavoriteAdapter adapter;
    public FavoriteViewHolder(FavoriteAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        // The view with id leftLayout must be a TextView, or this cast throws ClassCastException.
        leftText = (TextView) view.findViewById(R.id.leftLayout);
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        itemLayout = view.findViewById(R.id.itemLayout);
        view.setOnClickListener(new FavoriteClickListener(this,adapter));
    }
    public final View itemLayout;
    public final TextView leftText;
    public final TextView titleText;
}
