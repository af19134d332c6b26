/*
 * Shows saved records. Each row shows a badge with the first character of the name, the name, and
 * a time text made from the record's stored duration value. Each badge gets a random colour that
 * is cached by position. The record list is shared with the caller, and clearItems empties it in
 * place together with the colour cache.
 */
package fenvaro.music.tool.radio.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnItemMoreClickListener;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.util.RadioUtils;

import java.util.List;

import music.player.stream.radio.fm.R;

public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public int getItemCount() {
        // A null record list gives zero rows.
        return records == null ? 0 : records.size();
    }

    /**
     * Set through setRecordListener. It is kept apart from the plain item click listener.
     */
    OnItemMoreClickListener recordListener;
    /**
     * Shared with the caller. clearItems empties this same list, not a copy.
     */
    private List<RadioStation> records;

    public RecordListAdapter(List<RadioStation> records) {
        this.records = records;
        colors = new SparseIntArray();
    }

    public RecordViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.record_item, viewGroup, false);
        return new RecordViewHolder(this, view);
    }

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		bindViewHolder((RecordViewHolder) holder, i);
	}


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setRecordListener(OnItemMoreClickListener recordListener) {
        this.recordListener = recordListener;
    }

    ItemClickListener listener;
    private SparseIntArray colors;

    /**
     * Empties the shared record list and the colour cache, then redraws the emptied list.
     */
    public void clearItems() {
        // The colour cache is cleared even when there is no list, so no stale colours survive.
        if (records != null) {
            records.clear();
        }
        colors.clear();
        notifyDataSetChanged();
    }

    public void bindViewHolder(RecordViewHolder viewHolder, int i) {
        // This calls charAt(0) on the name directly, so the name must be non-null and non-empty,
        // or the bind throws.
        viewHolder.leftText.setText(String.valueOf(records.get(i).name.charAt(0)));
        viewHolder.titleText.setText(records.get(i).name);
        // RadioDao.getRecords stores the record's "duration" column in bitrate, so this formats
        // that stored duration.
        viewHolder.timeText.setText(RadioUtils.formatMinutesSeconds(records.get(i).bitrate));
        // A random colour is picked the first time a position is bound and reused after that. A
        // cached 0 counts as unset.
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
