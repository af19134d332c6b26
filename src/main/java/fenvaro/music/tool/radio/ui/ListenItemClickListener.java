package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.ToastHelper;

/**
 * Plays a tapped listen-list item. Its favorite flag is looked up by name first. Items without a
 * m3uUrl only get a toast.
 */
class ListenItemClickListener implements ItemClickListener {

    final ListenFragment listenFragment;

    ListenItemClickListener(ListenFragment listenFragment) {
        this.listenFragment = listenFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        listenFragment.currentItem = listenFragment.history.items.get(position);
        if (listenFragment.currentItem.m3uUrl != null && listenFragment.currentItem.m3uUrl.length() > 0) {
            listenFragment.adapter.notifyDataSetChanged();
            listenFragment.currentItem.favorite = RadioDao.getInstance(listenFragment.getActivity()).isFavorite(listenFragment.currentItem.name);
            MusicService.playItem(listenFragment.currentItem);
            // In recordMode, the back stack is popped instead of updating the activity's play
            // controls.
            if (listenFragment.recordMode)
                listenFragment.getFragmentManager().popBackStack();
            else {
                MainActivity mainActivity = (MainActivity) listenFragment.getActivity();
                mainActivity.updatePlayControls(listenFragment.currentItem);
            }
        } else {
            ToastHelper.showShortToast("Sorry, the file could not be found");
        }
    }
}
