package fenvaro.music.tool.radio.adapter;

import android.view.View;

class RadioItemClickListener  implements View.OnClickListener{
    final RadioItemViewHolder holder;
    final RadioItemAdapter adapter;

    RadioItemClickListener(RadioItemViewHolder holder, RadioItemAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tap and holder.getAdapterPosition() to adapter.listener; no selection state is kept here.
        holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
    }
}
