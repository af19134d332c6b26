/*
 * Shows a list of stations that can grow, with one extra footer row after the data rows. When the
 * list has any items, getItemCount reports one more than the item count, and getItemViewType marks
 * the last position as the footer. onCreateViewHolder then inflates either a station row or the
 * footer, and onBindViewHolder fills whichever kind it gets. Station rows show a letter badge and
 * a rounded listeners label. Both share a random colour cached by position. The footer shows a
 * loading layout while data.hasMore is true and a no-data layout otherwise. clearItems empties the
 * shared list and both caches together.
 */
package fenvaro.music.tool.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnItemLongClickListener;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.RadioUtils;

import music.player.stream.radio.fm.R;

public class RadioItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener listener;
    /**
     * Listener kept for the footer row. It is set through setFooterListener.
     */
    public OnItemLongClickListener footerListener;
    private Context context;
    /**
     * Shared with the caller. Its items and hasMore flag drive both the row count and the footer
     * state.
     */
    private RadioPlaylist data;
    private SparseArray labels;

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder. They must
     * differ, or footers would be inflated as station rows.
     */
    public final int TYPE_ITEM = 1;
    public final int TYPE_FOOTER = 2;
    private SparseIntArray colors;

    public RadioItemAdapter(Context context, RadioPlaylist list) {
        this.context = context;
        this.data = list;
        this.colors = new SparseIntArray();
        // Eight radii are needed, an x and a y value for each of the four corners of the
        // RoundRectShape.
        this.corners = new float[8];
        labels = new SparseArray();
        for (int i = 0; i < corners.length; i++) {
            // Each radius is 13 dp converted to pixels. For example, at density 2.0 each value is
            // 26 px.
            corners[i] = 13 * this.context.getResources().getDisplayMetrics().density;
        }
    }

    // 有数据时末尾多一个加载/无更多的底部项
    @Override
    public int getItemCount() {
        // An empty list has no footer at all. For example, 20 items give 21 rows: positions 0 to
        // 19 are stations and position 20 is the footer.
        if (data.items == null || data.items.size() <= 0)
            return 0;
        else
            return data.items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Every position before the last one is a station. This matches getItemViewType, so the
        // cast below always gets the holder type that was created for this position.
        if (i < getItemCount() - 1) {
            RadioItemViewHolder viewHolder = ((RadioItemViewHolder) holder);
            if (labels.get(i, null) == null) {
                String first = String.valueOf(RadioUtils.firstLetter(data.items.get(i).name));
                labels.put(i, first);
            }
            viewHolder.leftText.setText(labels.get(i, "").toString());
            viewHolder.titleText.setText(data.items.get(i).name);
            viewHolder.playText.setText(data.items.get(i).onAir);
            if (MusicService.currentItem != null && data.items.get(i).name != null && data.items.get(i).name.equals(MusicService.currentItem.name)) {
                viewHolder.itemLayout.setSelected(true);
                viewHolder.titleText.setTextColor(AlarmPrefs.getInstance(context).getCurrentColor());
            } else {
                viewHolder.itemLayout.setSelected(false);
                viewHolder.titleText.setTextColor(Color.parseColor("#333333"));
            }
            // The colour chosen here is also used below for the listeners label, so the badge and
            // the label of a row always share one colour.
            if (colors.get(i, 0) != 0) {
                viewHolder.leftText.setBackgroundColor(colors.get(i));
            } else {
                colors.put(i, Color.parseColor(RadioUtils.randomColor()));
                viewHolder.leftText.setBackgroundColor(colors.get(i));
            }
            // A new drawable is built on each bind because the fill colour differs per row.
            RoundRectShape roundRect = new RoundRectShape(corners, null, null);
            ShapeDrawable listenBackground = new ShapeDrawable(roundRect);
            listenBackground.getPaint().setColor(colors.get(i));
            listenBackground.getPaint().setStyle(Paint.Style.FILL);
            viewHolder.listenText.setBackgroundDrawable(listenBackground);
            viewHolder.listenText.setText(data.items.get(i).listeners);
        } else {
            RadioItemFooterViewHolder footerViewHolder = (RadioItemFooterViewHolder) holder;
            // The loading layout is hidden with GONE but the no-data layout only with INVISIBLE.
            // So the no-data layout still takes up its space while loading is shown.
            if (data.hasMore) {
                footerViewHolder.noDataLayout.setVisibility(View.INVISIBLE);
                footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.noDataLayout.setVisibility(View.VISIBLE);
                footerViewHolder.loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setFooterListener(OnItemLongClickListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list and the per-position letter and colour caches, then redraws, so no row of
     * the old list stays on screen.
     */
    public void clearItems() {
        // The list is cleared in place, so the caller's playlist object also ends up empty.
        data.items.clear();
        labels.clear();
        colors.clear();
        notifyDataSetChanged();
    }

    /**
     * Filled in the constructor and shared by every rounded background this adapter builds.
     */
    float[] corners = null;

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer and every earlier position is a station row. For
        // example, with 5 items the count is 6, so position 5 gets TYPE_FOOTER.
        return position < getItemCount() - 1 ? TYPE_ITEM : TYPE_FOOTER;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than TYPE_ITEM gets a footer holder.
        if (viewType == TYPE_ITEM) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.radio_item, viewGroup, false);
            holder = new RadioItemViewHolder(this, view);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.item_foot, viewGroup, false);
            holder = new RadioItemFooterViewHolder(this, view);
        }
        return holder;
    }
}
