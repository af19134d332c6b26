/*
 * Shows favourite stations as a single-choice list. Each row shows the station name, and the row
 * whose position equals selectedPosition has its select icon in the selected state. The caller
 * sets and reads the chosen position through setSelectedPosition and getSelectedPosition, so the
 * adapter itself holds the only record of the choice.
 */
package fenvaro.music.tool.radio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.bean.RadioPlaylist;

import music.player.stream.radio.fm.R;

/**
 * 收藏列表
 *
 */
public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    RadioPlaylist favorites;

    public FavoriteListAdapter(RadioPlaylist favorites) {
        this.favorites = favorites;
    }

    @Override
    public int getItemCount() {
        // A null playlist gives zero rows.
        return favorites == null ? 0 : favorites.items.size();
    }

    public FavoriteListViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.favorite_select_item, viewGroup, false);
        return new FavoriteListViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindViewHolder((FavoriteListViewHolder) holder, i);
    }

    ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(FavoriteListViewHolder viewHolder, int i) {
        viewHolder.titleText.setText(favorites.items.get(i).name);
        // Both states are set explicitly so that a recycled holder does not keep another row's
        // selection.
        if (selectedPosition == i) viewHolder.selectIcon.setSelected(true);
        else viewHolder.selectIcon.setSelected(false);
    }

    /**
     * -1 means nothing is chosen. No row index can equal it, so no row shows as selected.
     */
    int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    /**
     * The field is only stored. The caller must ask for a rebind, for example with
     * notifyDataSetChanged, before the icons show the new choice.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
