/*
 * Shows the favourite stations in a RecyclerView. Each row has a one-letter badge with a random
 * background colour, the station name, and a highlight when the station matches
 * MusicService.currentItem. The letter and colour for each row are cached by position in two
 * sparse maps, so a row keeps the same badge while the list is scrolled and rebound. The playlist
 * object is shared with the caller. refreshData refills it in place from RadioDao and empties both
 * caches, because cached entries are only valid for the rows they were made for.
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

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener listener;
    /**
     * Shared with the caller and refilled in place by refreshData, so any other holder of this
     * object sees the same rows.
     */
    RadioPlaylist favorites;
    /**
     * Position to first-letter string. It is filled lazily in bindViewHolder and must be cleared
     * whenever the rows change, or a position would keep the letter of its old station.
     */
    private SparseArray labels;
    private Context context;
    /**
     * Position to packed ARGB colour. A stored value of 0 is read as "not cached yet".
     */
    private SparseIntArray colors;

    public FavoriteAdapter(Context context, RadioPlaylist list) {
        this.context = context;
        this.favorites = list;
        this.colors = new SparseIntArray();
        this.labels = new SparseArray();
    }

    @Override
    public int getItemCount() {
        // A null playlist gives zero rows. A non-null playlist is expected to have a non-null
        // items list.
        return favorites == null ? 0 : favorites.items.size();
    }

    public FavoriteViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.favorite_item, viewGroup, false);
        return new FavoriteViewHolder(this, view);
    }

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		bindViewHolder(((FavoriteViewHolder) holder), i);
	}

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the shared list from the database and redraws it. The letter and colour caches are
     * keyed by position, so they are dropped with the old rows.
     */
    public void refreshData() {
        // The list is cleared before reloading, so that a database with no favourites leaves zero
        // rows rather than the old ones.
        favorites.items.clear();
        RadioPlaylist stored = RadioDao.getInstance(context).getFavorites();
        // The DAO returns null for an empty table, which leaves the list empty.
        if (stored != null) {
            favorites.items.addAll(stored.items);
        }
        labels.clear();
        colors.clear();
        notifyDataSetChanged();
    }

    public void bindViewHolder(FavoriteViewHolder viewHolder, int i) {
        // The letter is computed only on the first bind of a position and reused after that. For
        // example, binding position 3 twice calls firstLetter once.
        if (labels.get(i, null) == null) {
            String first = String.valueOf(RadioUtils.firstLetter(favorites.items.get(i).name));
            labels.put(i, first);
        }
        // The empty default is never used here, because the block above has just filled this key.
        viewHolder.leftText.setText(labels.get(i, "").toString());
        viewHolder.titleText.setText(favorites.items.get(i).name);
        // The playing row is matched by name. Both branches reset the selected state and text
        // colour because a recycled holder may still carry the previous row's look.
        if (MusicService.currentItem != null && favorites.items.get(i).name != null && favorites.items.get(i).name.equals(MusicService.currentItem.name)) {
            viewHolder.itemLayout.setSelected(true);
            viewHolder.titleText.setTextColor(AlarmPrefs.getInstance(context).getCurrentColor());
        } else {
            viewHolder.itemLayout.setSelected(false);
            viewHolder.titleText.setTextColor(Color.parseColor("#333333"));
        }
        // The first bind of a position picks a random colour and stores it, and later binds reuse
        // it. This keeps the badge colour steady while rows scroll in and out of view.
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
