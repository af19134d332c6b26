/*
 * Shows the listening history in a RecyclerView. Each row has a one-letter badge with a random
 * colour, the station name, its on-air text, and a highlight when the station matches
 * MusicService.currentItem. The badge letter and colour are cached by position in two sparse maps,
 * so a row keeps the same badge while the list scrolls. The history playlist is shared with the
 * caller. refreshData refills it in place from RadioDao.getListenHistory, which reads the newest
 * entries first, and clears both caches so the new rows get fresh badges.
 */
package fenvaro.music.tool.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.RadioUtils;

import music.player.stream.radio.fm.R;

public class ListenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener listener;
    /**
     * Shared with the caller and changed in place by refreshData, so the caller's reference keeps
     * showing the current rows.
     */
    RadioPlaylist history;
    /**
     * Position to first-letter string, filled lazily. Because the key is the position, it goes
     * stale as soon as the row order changes, unless it is cleared.
     */
    private SparseArray labels;
    private Context context;
    /**
     * Position to packed colour. A stored 0 means "no colour yet" and makes the next bind pick
     * one.
     */
    private SparseIntArray colors;

    public ListenAdapter(Context context, RadioPlaylist list) {
        this.context = context;
        this.history = list;
        this.colors = new SparseIntArray();
        this.labels = new SparseArray();
    }

    @Override
    public int getItemCount() {
        // A null playlist gives zero rows.
        return history == null ? 0 : history.items.size();
    }

    public ListenViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.listen_item, viewGroup, false);
        return new ListenViewHolder(this, view);
    }

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		bindViewHolder((ListenViewHolder) holder, i);		
	}

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the shared list from the database and redraws it. The letter and colour caches are
     * keyed by position, so they are dropped with the old rows.
     */
    public void refreshData() {
        // The list is emptied first, so that when the DAO returns null for an empty table the list
        // ends up with zero rows.
        history.items.clear();
        RadioPlaylist stored = RadioDao.getInstance(context).getListenHistory();
        // The DAO returns null for an empty table, which leaves the list empty.
        if (stored != null) {
            history.items.addAll(stored.items);
        }
        labels.clear();
        colors.clear();
        notifyDataSetChanged();
    }

    public void bindViewHolder(ListenViewHolder viewHolder, int i) {
        // The first bind of a position computes and stores its letter, and later binds read the
        // stored value.
        if (labels.get(i, null) == null) {
            String first = String.valueOf(RadioUtils.firstLetter(history.items.get(i).name));
            labels.put(i, first);
        }
        viewHolder.leftText.setText(labels.get(i, "").toString());
        viewHolder.titleText.setText(history.items.get(i).name);
        // The on-air text is set on every bind, so a recycled holder never shows the previous
        // station's text.
        viewHolder.playText.setText(history.items.get(i).onAir);
        // The current station is found by name equality. Every branch resets the selection and
        // text colour for recycled holders.
        if (MusicService.currentItem != null && history.items.get(i).name != null && history.items.get(i).name.equals(MusicService.currentItem.name)) {
            viewHolder.itemLayout.setSelected(true);
            viewHolder.titleText.setTextColor(AlarmPrefs.getInstance(context).getCurrentColor());
        } else {
            viewHolder.itemLayout.setSelected(false);
            viewHolder.titleText.setTextColor(Color.parseColor("#333333"));
        }
        // A colour is chosen at random once per position and then reused, so scrolling back to a
        // row shows the same badge colour.
        if (colors.get(i, 0) != 0) {
            viewHolder.leftText.setBackgroundColor(colors.get(i));
        } else {
            colors.put(i, Color.parseColor(RadioUtils.randomColor()));
            viewHolder.leftText.setBackgroundColor(colors.get(i));
        }
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createItemViewHolder(viewGroup, viewType);
	}
}
