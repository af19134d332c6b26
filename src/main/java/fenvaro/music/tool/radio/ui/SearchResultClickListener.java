package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.ToastHelper;

/**
 * Plays a tapped search result. The favorite flag is looked up by station name, so stations
 * sharing a name share the flag. Items without an m3uUrl only get a toast.
 */
class SearchResultClickListener implements ItemClickListener {

    final SearchFragment fragment;

    SearchResultClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        fragment.selectedItem = fragment.searchResult.items.get(position);
        if (fragment.selectedItem.m3uUrl != null && fragment.selectedItem.m3uUrl.length() > 0) {
            fragment.selectedItem.favorite = RadioDao.getInstance(fragment.getActivity()).isFavorite(fragment.selectedItem.name);
            MusicService.playItem(fragment.selectedItem);
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.updatePlayControls(fragment.selectedItem);
        } else {
            ToastHelper.showShortToast("Sorry, the file could not be found");
        }
    }
}
