/*
 * Holds the title text of one search-history row; the SearchHistoryClickListener goes on that text
 * view rather than the row root, so only taps on the title are reported.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import music.player.stream.radio.fm.R;

class SearchHistoryViewHolder extends RecyclerView.ViewHolder{
    final SearchHistroyAdapter adapter;
    public SearchHistoryViewHolder(SearchHistroyAdapter adapter,View view) {
        super(view);
        this.adapter=adapter;
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        titleText.setOnClickListener(new SearchHistoryClickListener(this,adapter));
    }
    TextView titleText;
}
