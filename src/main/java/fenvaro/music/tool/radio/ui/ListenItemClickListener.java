package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.AdapterCallbacks;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.ToastHelper;

/**
 * Plays a tapped listen-list item. Its favorite flag is looked up by name first. Items without a
 * url only get a toast.
 */
class ListenItemClickListener implements AdapterCallbacks.ItemClickListener {

    final ListenFragment listenFragment;

    ListenItemClickListener(ListenFragment listenFragment) {
        this.listenFragment = listenFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        listenFragment.currentItem = listenFragment.records.items.get(position);
        if (listenFragment.currentItem.url != null && listenFragment.currentItem.url.length() > 0) {
            listenFragment.adapter.e();
            listenFragment.currentItem.favorite = RadioDao.getInstance(listenFragment.g()).isFavorite(listenFragment.currentItem.name);
            MusicService.playItem(listenFragment.currentItem);
            // In recordMode, i().c() is called instead of updating the activity's play controls.
            if (listenFragment.recordMode)
                listenFragment.i().c();
            else {
                MainActivity mainActivity = (MainActivity) listenFragment.g();
                mainActivity.updatePlayControls(listenFragment.currentItem);
            }
        } else {
            ToastHelper.showShortToast("Sorry, the file could not be found");
        }
    }
}
