/*
 * Handles a tap on a station row in RadioFragment: the station at that position becomes
 * selectedItem and, if it has a playlist URL, is played through MusicService after the play
 * controls are updated.
 */
package fenvaro.music.tool.radio.ui;

import android.content.Intent;
import android.view.View;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.ToastHelper;

class RadioItemClickListener implements ItemClickListener {
    final RadioFragment fragment;

    RadioItemClickListener(RadioFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(View v, int position) {
        // Other positions are ignored; with 5 items, position 5 does nothing.
        if (position >= 0 && position < fragment.items.items.size()) {
            fragment.selectedItem = fragment.items.items.get(position);
            // A station with no playlist URL is not played; error_action is broadcast so receivers
            // such as PlayReceiver stop the progress.
            if (fragment.selectedItem.m3uUrl != null &&
                    fragment.selectedItem.m3uUrl.length() > 0) {
                fragment.adapter.notifyDataSetChanged();
                // Read from RadioDao by station name on every tap, so the flag matches the stored
                // favorites.
                fragment.selectedItem.favorite= RadioDao.getInstance(fragment.getActivity()).isFavorite(fragment.selectedItem.name);
                ((MainActivity)fragment.getActivity()).updatePlayControls( fragment.selectedItem);
                // Clicking the station that is already loaded toggles playback
                if (MusicService.isActive&&fragment.selectedItem == MusicService.currentItem) {
                    MusicService.togglePlayback();
                } else {
                    // Reached when the service is inactive or another object is selected,
                    // including an equal copy, since the check above uses ==.
                    MusicService.playItem( fragment.selectedItem);
                }
            }else{
                fragment.getActivity().sendBroadcast(new Intent("error_action"));
                ToastHelper.showShortToast("Sorry, the file could not be found");
            }
        }
    }
}
