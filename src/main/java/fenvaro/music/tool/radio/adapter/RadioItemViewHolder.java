/*
 * Caches the item layout and the left, title, play and listen text views of one radio row, and
 * sends row taps to RadioItemClickListener.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

class RadioItemViewHolder extends RecyclerView.ViewHolder {
    final RadioItemAdapter adapter;
    public RadioItemViewHolder(RadioItemAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        itemLayout = view.findViewById(R.id.itemLayout);
        // The view with id leftLayout is cast to TextView, so the row layout must use a TextView
        // there or construction throws ClassCastException.
        leftText = (TextView) view.findViewById(R.id.leftLayout);
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        playText = (TextView) view.findViewById(R.id.playTxt);
        listenText = (TextView) view.findViewById(R.id.listenTxt);
        // Row taps go to RadioItemClickListener, which forwards holder.getAdapterPosition() to adapter.listener.
        view.setOnClickListener(new RadioItemClickListener(this,adapter));

    }
    public final View itemLayout;
    public final TextView leftText;
    public final TextView titleText;
    public final TextView playText;
    public final TextView listenText;
}
