package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

/**
 * Row holder for CountryListAdapter; its click listener calls holder.getAdapterPosition() at click time rather than
 * storing a value when built.
 */
class CountryViewHolder extends RecyclerView.ViewHolder {
    final CountryListAdapter adapter;
    public CountryViewHolder(CountryListAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        icon = (ImageView) view.findViewById(R.id.icon);
        selectIcon = (ImageView) view.findViewById(R.id.selectIcon);
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        view.setOnClickListener(new CountryClickListener(this,adapter));
    }
    ImageView icon;
    ImageView selectIcon;
    TextView titleText;
}
