package fenvaro.music.tool.radio.adapter;

import android.view.View;

class CountryClickListener  implements View.OnClickListener{

    final CountryViewHolder holder;
    final CountryListAdapter adapter;

    CountryClickListener(CountryViewHolder holder, CountryListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The listener runs first and sees the old selectedIndex; the index is updated before
        // holder.adapter.notifyDataSetChanged() is called.
        holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
        holder.adapter.selectedIndex=holder.getAdapterPosition();
        holder.adapter.notifyDataSetChanged();
    }
}
