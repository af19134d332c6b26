/*
 * Shows the selectable country list. The constructor loads the countries from RadioUtils and the
 * stored selected position from AlarmPrefs. RecyclerView then asks onCreateViewHolder for a
 * holder, which createItemViewHolder inflates, and asks onBindViewHolder to fill it, which
 * bindViewHolder does. Each row shows a flag, a name and a check mark that is visible only on the
 * row at selectedIndex.
 */
package fenvaro.music.tool.radio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.bean.Country;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.RadioUtils;

import java.util.List;

import music.player.stream.radio.fm.R;

/**
 * 国家列表
 *
 */
public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Country> countries;
    /**
     * Row position that shows the check mark. It is read once, in the constructor, so a later
     * change to the stored preference is not seen by this adapter.
     */
    int selectedIndex;

    public CountryListAdapter(Context context) {
    	countries = RadioUtils.getCountries();
        selectedIndex = AlarmPrefs.getInstance(context).getCountryTitlePos();
    }
    
    @Override
    public int getItemCount() {
        // A null country list counts as zero rows, so the view draws nothing instead of failing.
        return countries == null ? 0 : countries.size();
    }

    public CountryViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_country_list, viewGroup, false);
        return new CountryViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindViewHolder((CountryViewHolder) holder, i);
    }

    ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(CountryViewHolder viewHolder, int i) {
        viewHolder.icon.setImageResource(countries.get(i).iconRes);
        viewHolder.titleText.setText(countries.get(i).name);
        // Both branches set the visibility because a recycled holder may still show the mark from
        // the row it drew before.
        if (i == selectedIndex)
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        else 
        	viewHolder.selectIcon.setVisibility(View.INVISIBLE);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createItemViewHolder(viewGroup, viewType);
	}

	/**
	 * Exposes the backing element so a caller can map a clicked position back to its Country. It
	 * throws for an index outside 0 to size - 1.
	 */
	public Country getCountry(int position) {
		return countries.get(position);
	}
}
