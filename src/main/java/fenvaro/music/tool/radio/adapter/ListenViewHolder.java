/*
 * Caches the left label, title, play label and item layout of one listen row, and wires the whole
 * row to a ListenClickListener.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

class ListenViewHolder extends RecyclerView.ViewHolder {
    final ListenAdapter adapter;
    public ListenViewHolder(ListenAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        leftText = (TextView) view.findViewById(R.id.leftLayout);
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        playText = (TextView) view.findViewById(R.id.playTxt);
        itemLayout = view.findViewById(R.id.itemLayout);
        // Made once per holder; because it reads the position on each tap, recycling the holder
        // needs no rewiring.
        view.setOnClickListener(new ListenClickListener(this,adapter));
    }
    public final View itemLayout;

    public final TextView leftText;
    public final TextView titleText;
    public final TextView playText;
}
