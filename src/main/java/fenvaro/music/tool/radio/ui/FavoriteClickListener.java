/*
 * Turns a tap on a favorites row into playback. The row's item becomes the fragment's currentItem,
 * is marked favorite and is handed to MusicService, and then the main activity's play controls are
 * updated.
 */
package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.ToastHelper;

/**
 * Plays a tapped favorite. Items with a null or empty m3uUrl only get a toast.
 */
class FavoriteClickListener implements ItemClickListener {

    final FavoriteFragment favoriteFragment;

    FavoriteClickListener(FavoriteFragment favoriteFragment) {
        this.favoriteFragment = favoriteFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // currentItem is set before the URL check, so it changes even when the tap only ends in a
        // toast.
        favoriteFragment.currentItem = favoriteFragment.favorites.items.get(position);
        if (favoriteFragment.currentItem.m3uUrl != null && favoriteFragment.currentItem.m3uUrl.length() > 0) {
            favoriteFragment.adapter.notifyDataSetChanged();
            // Items in this list are favorites, so the flag is set directly rather than looked up
            // by name as ListenItemClickListener does.
            favoriteFragment.currentItem.favorite = true;
            MusicService.playItem(favoriteFragment.currentItem);
            // The cast requires the fragment to be hosted by MainActivity; any other host throws
            // ClassCastException here.
            MainActivity mainActivity = (MainActivity) favoriteFragment.getActivity();
            mainActivity.updatePlayControls(favoriteFragment.currentItem);
        } else {
            ToastHelper.showShortToast("Sorry, the file could not be found");
        }
    }
}
