package fenvaro.music.tool.radio.adapter;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener{
    final FavoriteViewHolder holder;
    final FavoriteAdapter adapter;

    FavoriteClickListener(FavoriteViewHolder holder, FavoriteAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tap with holder.getAdapterPosition() read now, not a value captured when the holder was
        // built.
        holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
    }
}
