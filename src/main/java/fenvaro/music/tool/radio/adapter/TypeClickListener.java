package fenvaro.music.tool.radio.adapter;

import android.view.View;

class TypeClickListener implements View.OnClickListener{
    final TypeViewHolder holder;

    TypeClickListener(TypeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The listener is the static field, read at click time, and taps are ignored while it is
        // null.
        if(null!=TypeListAdapter.itemClickListener) TypeListAdapter.itemClickListener.onItemClick(holder.image, holder.getAdapterPosition());
    }
}
