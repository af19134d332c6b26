/*
 * When a country row is tapped, this shows that country in MainActivity, renames the drawer's
 * country menu item, saves the position, and closes the popup and the drawer. The title is read
 * from RadioUtils.getCountries() at the same position as adapter.getCountry, so the adapter's
 * order must match that list.
 */
package fenvaro.music.tool.radio;

import android.view.Gravity;
import android.view.View;

import fenvaro.music.tool.radio.adapter.CountryListAdapter;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.RadioUtils;

import music.player.stream.radio.fm.R;

class CountryClickListener implements ItemClickListener {
    final MainActivity activity;
    final CountryListAdapter adapter;

    CountryClickListener(MainActivity activity, CountryListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.showCountry(adapter.getCountry(position));
        activity.navigationView.getMenu().findItem(R.id.countryBtn)
                .setTitle(RadioUtils.getCountries().get(position).name);
        // Saving the position lets the chosen country title be restored later by index.
        AlarmPrefs.getInstance(activity.getApplicationContext()).setCountryTitlePos(position);
        activity.countryPopup.dismiss();
        activity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
