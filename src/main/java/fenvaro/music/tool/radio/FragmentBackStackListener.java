/*
 * Keeps the main screen's bottom play controls in step with the fragment shown after each back
 * stack change. While a station or item is loaded, the list screens show the mini player with its
 * title, artist, favorite state and play icon. The full player screen instead refreshes itself and
 * hides the mini player.
 */
package fenvaro.music.tool.radio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.ui.FavoriteFragment;
import fenvaro.music.tool.radio.ui.ListenFragment;
import fenvaro.music.tool.radio.ui.MainFragment;
import fenvaro.music.tool.radio.ui.PlayFragment;
import fenvaro.music.tool.radio.ui.RadioFragment;
import fenvaro.music.tool.radio.ui.RecordFragment;
import music.player.stream.radio.fm.R;

class FragmentBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final MainActivity mainActivity;

    FragmentBackStackListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBackStackChanged() {

        int backStackCount = mainActivity.fragmentManager.getBackStackEntryCount();
        // The count indexes the list from getFragments(); a negative value skips every update below.
        if (backStackCount >= 0) {
            // The back stack count is used as the list index; for example, one entry picks the
            // second fragment from getFragments().
            Fragment fragment = mainActivity.fragmentManager.getFragments().get(backStackCount);
            if ((MusicService.currentItem != null || MusicService.currentStation != null)
                    && (fragment instanceof RadioFragment
                    || fragment instanceof ListenFragment
                    || fragment instanceof RecordFragment
                    || fragment instanceof FavoriteFragment
                    || fragment instanceof MainFragment)) {
                if (mainActivity.playControlLayout.getVisibility() != View.VISIBLE) {
                    mainActivity.playControlLayout.setVisibility(View.VISIBLE);
                }
                // MusicService.isActive picks exactly one of the two control rows: the radio
                // controls when true, the record controls when false.
                mainActivity.radioControlLayout.setVisibility(MusicService.isActive ? View.VISIBLE : View.GONE);
                mainActivity.recordControlLayout.setVisibility(MusicService.isActive ? View.GONE : View.VISIBLE);
                // Text is filled only from currentItem; when only currentStation is set, the
                // previous title and artist stay.
                if (MusicService.currentItem != null) {
                    mainActivity.titleView.setText(MusicService.currentItem.name);
                    mainActivity.artistView.setText(MusicService.currentItem.onAir);
                    mainActivity.collectButton.setSelected(MusicService.currentItem.favorite);
                }
                if (MusicService.isPlaying()) {
                    mainActivity.playButton.setImageResource(R.mipmap.list_button_button01_on);
                } else {
                    mainActivity.playButton.setImageResource(R.mipmap.list_button_button01);
                }
            }


            // PlayFragment is not among the types checked above, so at most one of the two
            // branches runs for a given fragment.
            if (fragment instanceof PlayFragment) {
                ((PlayFragment) fragment).refreshUi();
                mainActivity.playControlLayout.setVisibility(View.GONE);
            }

        }
    }
}
