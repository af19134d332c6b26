/*
 * Routes drawer menu taps on the main screen. Screen entries close the drawer and, when the target
 * differs from the fragment in contentFragment, show an interstitial ad before swapping fragments.
 * Discover returns to the main fragment by popping the back stack. The country, sleep, alarm and
 * theme entries open pickers, dialogs or the alarm activity.
 */
package fenvaro.music.tool.radio;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MenuItem;

import fenvaro.music.tool.radio.ui.FavoriteFragment;
import fenvaro.music.tool.radio.ui.ListenFragment;
import fenvaro.music.tool.radio.ui.MainFragment;
import fenvaro.music.tool.radio.ui.RecordFragment;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.RadioUtils;
import music.player.stream.radio.fm.R;

class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    final MainActivity mainActivity;

    MainNavigationListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        menuItem.setChecked(true);
        Fragment currentFragment = mainActivity.fragmentManager.findFragmentById(R.id.contentFragment);
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.favoriteBtn:
                mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                // A null current fragment, or one already of the target type, skips both the ad
                // and the swap, so tapping the open screen again does nothing but close the
                // drawer.
                if (null != currentFragment && !(currentFragment instanceof FavoriteFragment)) {
                    mainActivity.showInterstitialAd();
                    mainActivity.replaceFragment(new FavoriteFragment(), "favorite");
                }
                break;
            // When the main fragment is already shown, only the drawer closes; otherwise every
            // back stack entry is popped before it closes.
            case R.id.discoverBtn:
                if (currentFragment instanceof MainFragment) {
                    mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    // pop the whole back stack to return to the main screen
                    int backStackCount = mainActivity.fragmentManager.getBackStackEntryCount();
                    // The count is read once before the loop, so popBackStack() cannot change it.
                    for (int i = 0; i < backStackCount; i++) {
                        mainActivity.fragmentManager.popBackStack();
                    }
                    mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            // Unlike the other screens, no current-fragment check is made, so the ad and
            // showTopFragment run on every tap.
            case R.id.topBtn:
                mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                mainActivity.showInterstitialAd();
                mainActivity.showTopFragment();
                break;
            case R.id.recordListBtn:
                mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                if (null != currentFragment && !(currentFragment instanceof RecordFragment)) {
                    mainActivity.showInterstitialAd();
                    mainActivity.replaceFragment(new RecordFragment(), "record");
                }
                break;
            case R.id.listenRecBtn:
                mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                if (null != currentFragment && !(currentFragment instanceof ListenFragment)) {
                    mainActivity.showInterstitialAd();
                    mainActivity.replaceFragment(new ListenFragment(), "listen");
                }
                break;
            case R.id.countryBtn:
                int countryPos = AlarmPrefs.getInstance(mainActivity.getApplicationContext()).getCountryTitlePos();
                // A saved position outside the country list, for example -1 or a value equal to
                // its size, opens the country popup and leaves the drawer open; a valid one goes
                // straight to that country.
                if (countryPos < 0 || countryPos >= RadioUtils.getCountries().size()) {
                    mainActivity.showCountryPopup();
                } else {
                    mainActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                    mainActivity.showInterstitialAd();
                    mainActivity.showCountry(RadioUtils.getCountries().get(countryPos));
                }
                break;
            // The sleep, alarm and theme entries leave the drawer open and skip the interstitial
            // ad.
            case R.id.sleepBtn:
                mainActivity.showSleepDialog();
                break;
            case R.id.alarmBtn:
                mainActivity.startActivity(new Intent(mainActivity, AlarmClockActivity.class));
                break;
            case R.id.themeBtn:
                mainActivity.showColorPopup();
                break;
            default:
                break;
        }
        // Returning false tells NavigationView not to show the item as selected on its own; the
        // setChecked call above is what checks it.
        return false;
    }
}
