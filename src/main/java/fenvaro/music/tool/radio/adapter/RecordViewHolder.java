/*
 * Holds the left, title and time text views of one recording row, and wires two click paths: one
 * for the more button and one for the row.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

class RecordViewHolder extends RecyclerView.ViewHolder {
    final RecordListAdapter adapter;
    public RecordViewHolder(RecordListAdapter adapter,View view) {
        super(view);
        this.adapter = adapter;
        leftText = (TextView) view.findViewById(R.id.leftLayout);
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        timeText = (TextView) view.findViewById(R.id.timeTxt);
        // Set on the button itself, so a tap there goes to recordListener and not to the row
        // listener.
        view.findViewById(R.id.moreBtn).setOnClickListener(new RecordMoreClickListener(this,adapter));
        view.setOnClickListener(new RecordItemClickListener(this,adapter));
    }
    public TextView leftText;
    public TextView titleText;
    public TextView timeText;
}
