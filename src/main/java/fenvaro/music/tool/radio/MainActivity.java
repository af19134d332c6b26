/*
 * Hosts the radio player's main screen. It starts MusicService, puts MainFragment in the content
 * container, and then stacks other fragments over it with hide-and-add transactions that can be
 * popped with Back. Static fields on MusicService and broadcasts from the player drive the bottom
 * play bar, which has a radio layout and a recording layout. A drawer menu opens a theme color
 * grid, a country list and a sleep timer. The sleep timer pairs an exact alarm with a handler
 * countdown. The theme color comes from AlarmPrefs and is pushed into the drawer and into every
 * attached fragment.
 */
package fenvaro.music.tool.radio;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tracker.lifecycle.LifecycleTracker;

import fenvaro.music.tool.radio.adapter.CountryListAdapter;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.bean.Country;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.ui.MainFragment;
import fenvaro.music.tool.radio.ui.PlayFragment;
import fenvaro.music.tool.radio.ui.RadioFragment;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ExecutorHolder;
import fenvaro.music.tool.radio.util.RadioUtils;
import fenvaro.music.tool.radio.util.ToastHelper;
import fenvaro.music.tool.radio.view.CustomColorView;

import music.player.stream.radio.fm.R;

import promotion.gift.client.api.GiftItem;
import promotion.gift.client.api.GiftLoadListener;
import promotion.gift.client.api.GiftManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements GiftLoadListener, View.OnClickListener {

    /**
     * Created in the constructor, so it posts to that thread's looper. It carries the sleep
     * countdown, the progress ticks, the promotion icon task and the delayed panel hide, and each
     * of these is cancelled through it with removeCallbacks.
     */
    Handler handler;
    FragmentManager fragmentManager;

    /**
     * Both popups are built on their first show and then reused, so their content is inflated only
     * once per activity instance.
     */
    PopupWindow colorPopup, countryPopup;
    View playControlLayout, radioControlLayout, recordControlLayout, promotionPlayIconLayout;
    ImageView collectButton, playButton, promotionPlayIcon;
    TextView titleView, artistView, timeView, promotionAppInfoView;
    private TextView artistRecTitleView;
    ProgressBar cacheProgress;
    SeekBar seekBar;

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    MenuItem sleepMenuItem;
    LinearLayout colorContainer;
    private RecyclerView countryList;

    InterstitialAd interstitialAd;

    /**
     * Both stay null until onCreate fills them. setSleepTimer uses them without checks, so it must
     * not run before onCreate.
     */
    private AlarmManager alarmManager = null;
    private PendingIntent sleepIntent = null;
    /**
     * Entry k is the minute count for sleep dialog choice k + 1, because choice 0 means off. The
     * seven dialog labels and these six values must stay aligned.
     */
    private int[] sleepMinuteOptions = new int[]{15, 30, 45, 60, 75, 90};
    /**
     * setSleepTimer sets this to the chosen minutes times sixty, so choice 3 gives 45 * 60 = 2700
     * seconds.
     */
    int sleepSeconds = 0;

    Runnable sleepTimerTask;
    /**
     * Length and playhead of the locally played recording. updatePlayState resets position to 0
     * and reloads duration whenever a different station arrives.
     */
    int duration = 0, position = 0;
    /**
     * True only between onResume and onPause.
     */
    boolean isResumed = false;

    Runnable progressTask = new ProgressTimerTask(this);
    private Runnable promotionIconTask = new MainPendingActionRunnable(this);

    /**
     * Registered in onCreate for the player actions and unregistered in onDestroy, so it receives
     * broadcasts only while the activity exists.
     */
    BroadcastReceiver musicReceiver = new PlaybackStateReceiver(this);

    public MainActivity() {
        super();
        handler = new Handler();
        sleepMenuItem = null;
        // Built after handler exists, because the task is posted and removed through that handler.
        sleepTimerTask = new SleepTimerTask(this);
    }

    /**
     * Fills the given vertical container with rows of four color cells and marks the cell matching
     * the saved color. Each cell's click listener gets its array position and the container, so a
     * later pick can refresh the marks.
     */
    private void buildColorPicker(LinearLayout linearLayout) {
        LinearLayout horizontalLayout = new LinearLayout(getApplicationContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        horizontalLayout.setLayoutParams(layoutParams);

        // Twenty-eight colors make seven full rows. Position i - 1 in this array is what the
        // listener receives and what updateColorSelection maps back to a cell, so reordering
        // entries changes which color a saved position refers to.
        String[] colorStrs = new String[]{
                "#ff6600", "#e51c23",
                "#e91e63", "#9c27b0",
                "#673ab7", "#3f51b5",
                "#3d5afe", "#5677fc",
                "#0288d1", "#0097a7",
                "#00796b", "#00695c",
                "#0a7e07", "#558b2f",
                "#827717", "#dba000",
                "#f57f17", "#ff6f00",
                "#e65100", "#ff5722",
                "#795548", "#345d36",
                "#607d8b", "#534777",
                "#616161", "#424242",
                "#212121", "#000000"
        };
        // A cell is marked only when its parsed value equals the stored color exactly.
        int currentColor = AlarmPrefs.getInstance(getApplicationContext()).getCurrentColor();
        // i starts at 1 so that i % 4 == 0 falls on the fourth cell of each row, while array
        // access uses i - 1.
        for (int i = 1; i <= colorStrs.length; i++) {
            View colorLayoutView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_color, null);
            int colorValue = Color.parseColor(colorStrs[i - 1]);
            CustomColorView colorView = (CustomColorView) colorLayoutView.findViewById(R.id.colorView);
            colorView.setOnClickListener(new ColorPickerConfirmListener(this, colorView, i - 1, linearLayout));
            colorView.setColor(colorValue);
            if (colorValue == currentColor) {
                colorLayoutView.findViewById(R.id.iconSelect).setVisibility(View.VISIBLE);
            }
            horizontalLayout.addView(colorLayoutView);
            // Inflating with a null root leaves the cell without layout params, so addView gives
            // it this horizontal LinearLayout's defaults, which is what makes the cast valid.
            // Width 0 with weight 1 then splits the row evenly among its cells.
            LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) colorLayoutView.getLayoutParams();
            cellParams.width = 0;
            cellParams.weight = 1;
            cellParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            // four colors per row
            if (i % 4 == 0) {
                // A row is attached only when it reaches four cells. The fresh row created after
                // the 28th color is never added. All rows share the same layoutParams object.
                linearLayout.addView(horizontalLayout);
                horizontalLayout = new LinearLayout(getApplicationContext());
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Shows the stations of a country. An existing RadioFragment is reused; otherwise a new one is
     * pushed over the current content.
     */
    void showCountry(Country country) {
        Fragment contentFragment = fragmentManager.findFragmentById(R.id.contentFragment);
        if (contentFragment instanceof RadioFragment) {
            RadioFragment radioFragment = (RadioFragment) contentFragment;
            // The list reloads only when the country name differs, so choosing the country already
            // shown does nothing.
            if (!radioFragment.getCountryName().equals(country.name)) {
                radioFragment.showList(0, null, country);
            }
        } else {
            RadioFragment toFragment = RadioFragment.newInstance(country);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
            // Hiding instead of replacing keeps the previous fragment alive. Popping the back
            // stack entry reverses the add and shows that fragment again.
            transaction.hide(fragmentManager.findFragmentById(R.id.contentFragment));
            transaction.add(R.id.contentFragment, toFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Saved position p maps to row p / 4 and column p % 4. For example, p = 9 gives row 2, column
     * 1, so only that cell keeps iconSelect visible and every other cell is set to GONE.
     */
    void updateColorSelection(LinearLayout linearLayout) {
        int currentIndex = AlarmPrefs.getInstance(getApplicationContext()).getCurrentColorPos();
        int currentGroup = currentIndex / 4;
        int currentChild = currentIndex % 4;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) linearLayout.getChildAt(i);

            if (currentGroup == i) {
                for (int j = 0; j < row.getChildCount(); j++) {
                    // The cast requires each cell's inflated root to be a RelativeLayout; changing
                    // item_color's root breaks this.
                    RelativeLayout relativeLayout = (RelativeLayout) row.getChildAt(j);
                    relativeLayout.findViewById(R.id.iconSelect).setVisibility((currentChild == j) ? View.VISIBLE : View.GONE);
                }
            } else {
                for (int j = 0; j < row.getChildCount(); j++) {
                    RelativeLayout relativeLayout = (RelativeLayout) row.getChildAt(j);
                    relativeLayout.findViewById(R.id.iconSelect).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Binds the drawer and play bar views and styles the drawer header. It ends with applyTheme,
     * which uses fragmentManager, so onCreate must assign fragmentManager before calling this.
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.addDrawerListener(new DrawerStateListener(this));
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // The menu list is the navigation view's first child. The null check lets the scrollbar
        // tweak be skipped when that child is absent.
        NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        if (navigationMenuView != null) {
            navigationMenuView.setVerticalScrollBarEnabled(false);
        }

        playControlLayout = findViewById(R.id.playControlLayout);
        titleView = (TextView) findViewById(R.id.titleTxt);
        artistView = (TextView) findViewById(R.id.artistTxt);
        cacheProgress = (ProgressBar) findViewById(R.id.cacheProgress);
        cacheProgress.setVisibility(View.GONE);
        playButton = (ImageView) findViewById(R.id.playBtn);
        collectButton = (ImageView) findViewById(R.id.collectBtn);
        collectButton.setOnClickListener(this);

        artistRecTitleView = (TextView) findViewById(R.id.recTitleTxt);
        timeView = (TextView) findViewById(R.id.timeTxt);
        recordControlLayout = findViewById(R.id.recordCtolLayout);
        radioControlLayout = findViewById(R.id.radioCtolLayout);
        seekBar = (SeekBar) findViewById(R.id.playSeekBar);

        playButton.setOnClickListener(this);
        findViewById(R.id.playControlLayout).setOnClickListener(this);

        LinearLayout linearLayout = (LinearLayout) navigationView.getHeaderView(0);
        promotionPlayIconLayout = linearLayout.findViewById(R.id.promotion_play_icon_layout);
        promotionPlayIcon = (ImageView) linearLayout.findViewById(R.id.promotion_play_icon_layout_icon);
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) promotionPlayIcon.getLayoutParams();
        // 20 dp is converted to pixels by display density; at density 3 that is 60 px for the
        // width, the height and the left margin.
        promotionPlayIcon.getLayoutParams().width = (int) (20 * getResources().getDisplayMetrics().density);
        promotionPlayIcon.getLayoutParams().height = (int) (20 * getResources().getDisplayMetrics().density);
        iconLayoutParams.setMargins((int) (20 * getResources().getDisplayMetrics().density), 0, 0, 0);
        promotionAppInfoView = (TextView) linearLayout.findViewById(R.id.promotion_play_icon_layout_app_info);
        promotionAppInfoView.setTextSize(14);
        promotionAppInfoView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) promotionAppInfoView.getLayoutParams();
        infoLayoutParams.setMargins((int) (30 * getResources().getDisplayMetrics().density), 0, 0, 0);

        // This resource-based color list is replaced by the one applyTheme sets at the end of this
        // method.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.navigation_menu_item_color);
        navigationView.setItemTextColor(colorStateList);

        sleepMenuItem = navigationView.getMenu().findItem(R.id.sleepBtn);
        int countryPos = AlarmPrefs.getInstance(getApplicationContext()).getCountryTitlePos();
        // Position 0 and out-of-range positions leave the menu's default country title in place.
        if (countryPos > 0 && countryPos < RadioUtils.getCountries().size()) {
            navigationView.getMenu().findItem(R.id.countryBtn).setTitle(RadioUtils.getCountries().get(countryPos).name);
        }
        navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));

        applyTheme();
    }

    /**
     * Shows the interstitial only once it has loaded, and then only when nextInt(2) returns 1,
     * which is about half of the calls.
     */
    final void showInterstitialAd() {
        if (interstitialAd != null && new Random().nextInt(2) == 1 && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Preselects the stored choice. Label index 0 ("Close") and indices 1 to 6 line up with the
     * idx values that setSleepTimer accepts.
     */
    final void showSleepDialog() {
        int idx = AlarmPrefs.getInstance(getApplicationContext()).getCloseTime();
        new AlertDialog.Builder(this)
                .setTitle("Timed Shutdown")
                .setSingleChoiceItems(
                        new String[]{
                                "Close",
                                "15 minutes",
                                "30 minutes",
                                "45 minutes",
                                "60 minutes",
                                "75 minutes",
                                "90 minutes"
                        },
                        idx,
                        new ThemeChoiceDialogListener(this))

                .create().show();
    }

    /**
     * Works like showCountry but is keyed on the title "Top". An existing RadioFragment already
     * titled "Top" is left as it is.
     */
    final void showTopFragment() {
        Fragment f = fragmentManager.findFragmentById(R.id.contentFragment);
        if (f instanceof RadioFragment) {
            RadioFragment radioFragment = (RadioFragment) f;
            if (!radioFragment.getTitleText().equals("Top")) {
                radioFragment.showList(R.mipmap.home_img_top, "Top", null);
            }
        } else {
            RadioFragment toFragment = RadioFragment.newInstance(R.mipmap.home_img_top, "Top");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
            transaction.hide(fragmentManager.findFragmentById(R.id.contentFragment));
            transaction.add(R.id.contentFragment, toFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Opens the color grid centered on screen. The first call builds it, and later calls only move
     * the check mark to the saved color.
     */
    final void showColorPopup() {
        if (colorPopup == null) {
            // 300 by 480 dp in pixels; at density 2 that is 600 by 960.
            colorPopup = new PopupWindow((int) (300.0f * getResources().getDisplayMetrics().density),
                    (int) (480.0f * getResources().getDisplayMetrics().density));
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.color_window_layout, drawerLayout, false);
            colorContainer = (LinearLayout) v.findViewById(R.id.contentLayout);
            buildColorPicker(colorContainer);
            colorPopup.setContentView(v);
            colorPopup.setBackgroundDrawable(new ColorDrawable());
            colorPopup.setFocusable(true);
            colorPopup.setAnimationStyle(R.style.popwindowAnim);
            colorPopup.setOnDismissListener(new MenuPopupDismissListener(this));
        } else {
            updateColorSelection(colorContainer);
        }

        // Centering uses x = (screenWidth - popupWidth) / 2; a 1080 px wide screen with a 600 px
        // popup gives x = 240, and y is found the same way.
        int parentWidth = getResources().getDisplayMetrics().widthPixels;
        int parentHeight = getResources().getDisplayMetrics().heightPixels;
        colorPopup.showAtLocation(drawerLayout, Gravity.NO_GRAVITY,
                (int) ((parentWidth - colorPopup.getWidth()) / 2.0f),
                (int) ((parentHeight - colorPopup.getHeight()) / 2.0f));
        // The activity window is set to half alpha while the popup is shown. The dismiss listener
        // attached at creation runs when the popup closes.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
    }

    /**
     * Pushes the saved theme color to every attached fragment, the drawer header and the menu item
     * colors. It is called from initViews and can be called again after a color change.
     */
    final void applyTheme() {
        // let every attached fragment pick up the new theme color
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                // The unchecked cast means every fragment held by the manager must implement
                // OnRemoveListener, or this throws ClassCastException. The null check skips empty
                // entries in the list.
                OnRemoveListener listener = (OnRemoveListener) fragment;
                if (listener != null) {
                    listener.onThemeChanged();
                }
            }
        }
        int currentColor = AlarmPrefs.getInstance(getApplicationContext()).getCurrentColor();
        LinearLayout linearLayout = (LinearLayout) navigationView.getHeaderView(0);
        linearLayout.findViewById(R.id.menuHeadLayout).setBackgroundColor(currentColor);
        // Unchecked menu items are black and the checked item takes the theme color. The states
        // array and the colors array are matched by index.
        int[] colors = new int[]{Color.BLACK, currentColor};
        int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        navigationView.setItemTextColor(colorStateList);
        ColorStateList iconsStates = new ColorStateList(states, colors);
        navigationView.setItemIconTintList(iconsStates);
    }

    /**
     * idx 0 cancels the timer. Any other idx arms an exact wake-up alarm that broadcasts
     * sleepIntent and restarts the on-screen countdown. idx must be from 0 to 6, or the array
     * lookup throws.
     */
    public void setSleepTimer(int idx) {
        if (idx == 0) {
            // Turning off stops both the countdown and the pending alarm and resets the menu
            // title.
            handler.removeCallbacks(sleepTimerTask);
            alarmManager.cancel(sleepIntent);
            sleepMenuItem.setTitle("Sleep");
        } else {
            // For example, idx 2 gives 30 minutes, sleepSeconds 1800 and an alarm at now plus
            // 1,800,000 ms. The int product is at most 5,400,000, so it cannot overflow before
            // being added to the long time.
            int minutes = sleepMinuteOptions[idx - 1];
            sleepSeconds = minutes * 60;
            // From KitKat on, plain set may be delivered late, so setExact is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000, sleepIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000, sleepIntent);
            }
            // Removing the task before posting keeps only one countdown running when the timer is
            // changed.
            handler.removeCallbacks(sleepTimerTask);
            handler.post(sleepTimerTask);
        }
    }

    /**
     * Pushes a fragment over the current content. The tag doubles as the back stack entry name.
     */
    public void replaceFragment(Fragment fragment, String tagName) {

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out, R.anim.slide_left_in,
                R.anim.slide_right_out);
        fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.contentFragment));
        fragmentTransaction.add(R.id.contentFragment, fragment, tagName);
        fragmentTransaction.addToBackStack(tagName);
        fragmentTransaction.commit();

    }

    /**
     * Switches the play bar to its radio layout and sets the button for the given item from
     * MusicService's static state.
     */
    public void updatePlayControls(RadioItem radioItem) {
        if (playControlLayout.getVisibility() != View.VISIBLE) {
            playControlLayout.setVisibility(View.VISIBLE);
        }
        if (radioControlLayout.getVisibility() != View.VISIBLE) {
            radioControlLayout.setVisibility(View.VISIBLE);
        }
        if (recordControlLayout.getVisibility() != View.GONE) {
            recordControlLayout.setVisibility(View.GONE);
        }

        // != compares object identity, so a different RadioItem instance counts as another item.
        // The button is then disabled and the buffering spinner shown.
        if (!MusicService.isActive || (MusicService.currentItem != radioItem)) {
            playButton.setEnabled(false);
            cacheProgress.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.mipmap.list_button_button01_on);
        } else if (MusicService.isLoading) {
            playButton.setEnabled(false);
            cacheProgress.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.mipmap.list_button_button01_on);
        } else if (MusicService.isPlaying()) {
            playButton.setEnabled(true);
            cacheProgress.setVisibility(View.GONE);
            playButton.setImageResource(R.mipmap.list_button_button01_on);
        } else {
            playButton.setEnabled(true);
            cacheProgress.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.mipmap.list_button_button01);
        }
        // The favorite mark, title and on-air text always come from the passed item, whatever the
        // player state.
        collectButton.setSelected(radioItem.favorite);
        titleView.setText(radioItem.name);
        artistView.setText(radioItem.onAir);
    }

    /**
     * Updates the title only when the passed station is the very instance MusicService holds as
     * current.
     */
    public void updateTitle(RadioStation radioStation) {
        RadioStation currentStation = MusicService.currentStation;
        if (currentStation == radioStation) {
            artistRecTitleView.setText(currentStation.name);
        }
    }

    /**
     * Drives the play bar's recording layout. A null station clears it, the current station
     * toggles the progress ticks, and a new station resets the bar.
     */
    public void updatePlayState(RadioStation station, boolean isAutoPlay) {
        // A null station clears the current station, zeroes the bar, stops the ticks and shows "No
        // music".
        if (station == null) {
            MusicService.currentStation = null;
            artistRecTitleView.setText("No music");
            timeView.setText("-00:00");
            seekBar.setProgress(0);
            playButton.setImageResource(R.mipmap.list_button_button01);
            handler.removeCallbacks(progressTask);
            ToastHelper.showShortToast("No music");
        } else {
            playButton.setEnabled(true);

            // For the station already current, the display follows MusicService.isPlaying(). While
            // it reports playing, the ticks stop and the play image shows; otherwise the ticks
            // start and the pressed image shows.
            if (MusicService.currentStation == station) {
                if (MusicService.isPlaying()) {
                    handler.removeCallbacks(progressTask);
                    playButton.setImageResource(R.mipmap.list_button_button01);
                } else {
                    handler.post(progressTask);
                    playButton.setImageResource(R.mipmap.list_button_button01_on);
                }
            } else {
                if (playControlLayout.getVisibility() != View.VISIBLE) {
                    playControlLayout.setVisibility(View.VISIBLE);
                }
                if (radioControlLayout.getVisibility() != View.GONE) {
                    radioControlLayout.setVisibility(View.GONE);
                }
                if (recordControlLayout.getVisibility() != View.VISIBLE) {
                    recordControlLayout.setVisibility(View.VISIBLE);
                }
                // Stopping the ticks before resetting position stops any tick from the previous
                // station from writing over the new values.
                handler.removeCallbacks(progressTask);
                artistRecTitleView.setText(station.name);
                position = 0;
                // duration is taken from the station's bitrate field. It becomes the seek bar
                // maximum and the remaining time shown after a leading minus.
                duration = station.bitrate;
                seekBar.setMax(duration);
                seekBar.setProgress(position);
                timeView.setText("-" + RadioUtils.formatMinutesSeconds(duration));

                playButton.setImageResource(isAutoPlay ? R.mipmap.list_button_button01_on : R.mipmap.list_button_button01);
                // Progress ticks start only when the new station is set to autoplay.
                if (isAutoPlay) handler.post(progressTask);

            }
        }
    }

    /**
     * Stores the list first and then notifies, so anything notified reads the new gifts.
     */
    @Override
    public void onGiftsLoaded(ArrayList<GiftItem> gifts) {
        GiftManager.setGiftList(gifts);
        GiftManager.notifyGiftsChanged();
    }

    /**
     * Opens the country list centered and dimmed, with the same sizing and placement as the color
     * popup. The adapter's click listener gets the adapter itself.
     */
    public void showCountryPopup() {
        if (countryPopup == null) {
            countryPopup = new PopupWindow((int) (300.0f * getResources().getDisplayMetrics().density),
                    (int) (480.0f * getResources().getDisplayMetrics().density));
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.country_window_layout, drawerLayout, false);
            countryList = (RecyclerView) v.findViewById(R.id.countryList);
            countryList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            countryList.setLayoutManager(layoutManager);
            CountryListAdapter countryListAdapter = new CountryListAdapter(getApplicationContext());
            countryListAdapter.setListener(new CountryClickListener(this, countryListAdapter));
            countryList.setAdapter(countryListAdapter);
            countryPopup.setContentView(v);
            countryPopup.setBackgroundDrawable(new ColorDrawable());
            countryPopup.setFocusable(true);
            countryPopup.setAnimationStyle(R.style.popwindowAnim);
            countryPopup.setOnDismissListener(new PopupAlphaResetListener(this));
        }

        int parentWidth = getResources().getDisplayMetrics().widthPixels;
        int parentHeight = getResources().getDisplayMetrics().heightPixels;
        countryPopup.showAtLocation(drawerLayout, Gravity.NO_GRAVITY,
                (int) ((parentWidth - countryPopup.getWidth()) / 2.0f),
                (int) ((parentHeight - countryPopup.getHeight()) / 2.0f));
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * The drawer is closed first. After that, Back depends on which fragment fills the content
     * container.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }

        Fragment f = fragmentManager.findFragmentById(R.id.contentFragment);
        if (f instanceof MainFragment) {
            if (MusicService.isPlaying()) {
                // While something plays, the task moves to the background instead of finishing.
                // Finishing would reach onDestroy, which stops MusicService.
                moveTaskToBack(true);
            } else {
                GiftManager.onBackExit();
            }
        } else if (f instanceof PlayFragment) {
            PlayFragment playFragment = (PlayFragment) f;
            // While a recording is in progress, Back asks for confirmation instead of popping the
            // player screen.
            if (playFragment.isIdle()) {
                super.onBackPressed();
            } else {
                playFragment.confirmStopRecording();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the play bar itself, its play button and the favorite button.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.playControlLayout:
                replaceFragment(new PlayFragment(), "play");
                // The panel is hidden 200 ms after the player fragment transaction is committed.
                handler.postDelayed(new HideSlidingPanelRunnable(this), 200);
                break;

            case R.id.playBtn:
                // When the service is not active, currentStation is non-null here; a resumed
                // recording keeps its position and remaining time, as the player resumes there.
                if (MusicService.isActive || MusicService.currentStation != null) {
                    // The icon is chosen from the state before the toggle below, so a playing
                    // source shows the play image it will need once paused.
                    if (MusicService.isPlaying()) {
                        // Progress ticks are driven here only for local playback. The streaming
                        // service's progress is left alone.
                        if (!MusicService.isActive) handler.removeCallbacks(progressTask);
                        playButton.setImageResource(R.mipmap.list_button_button01);
                    } else {
                        if (!MusicService.isActive) {
                            handler.post(progressTask);
                        }
                        cacheProgress.setVisibility(View.VISIBLE);
                        playButton.setImageResource(R.mipmap.list_button_button01_on);
                    }
                    if (MusicService.isActive) {
                        MusicService.togglePlayback();
                    } else {
                        MusicService.toggleLocalPlayback();
                    }

                } else {
                    ToastHelper.showShortToast("No music");
                }
                break;

            case R.id.collectBtn:
                if (MusicService.currentItem != null) {
                    // The flag is flipped in memory first, and then the database and widgets are
                    // brought in line with it.
                    MusicService.currentItem.favorite = !MusicService.currentItem.favorite;
                    collectButton.setSelected(MusicService.currentItem.favorite);
                    if (MusicService.currentItem.favorite) {
                        RadioDao.getInstance(getApplicationContext()).addFavorite(MusicService.currentItem);
                        ToastHelper.showShortToast("Success add to the favorite list!");
                    } else {
                        RadioDao.getInstance(getApplicationContext()).removeFavorite(MusicService.currentItem);
                        ToastHelper.showShortToast("Success remove from the favorite list!");
                    }

                    MusicService.refreshWidgets();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. ToastHelper gets its context before anything can toast,
        // fragmentManager and the alarm fields are set before initViews and the sleep timer use
        // them, and the receiver is registered after the views it updates exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ToastHelper.setContext(getApplicationContext());

        // Starts the playback service that the static MusicService fields and toggles refer to.
        startService(new Intent(this, MusicService.class));

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentBackStackListener(this));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contentFragment, new MainFragment());
        transaction.commit();
        alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // The alarm broadcasts "close_action", which is one of the actions musicReceiver registers
        // below, so a finished sleep timer reaches this activity's receiver.
        sleepIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent("close_action"), 0);

        initViews();

        IntentFilter musicFilter = new IntentFilter();
        musicFilter.addAction("play_action");
        musicFilter.addAction("pause_action");
        musicFilter.addAction("prepare_action");
        musicFilter.addAction("error_action");
        musicFilter.addAction("close_action");
        musicFilter.addAction("complete_action");
        musicFilter.addAction("update_meta_action");
        registerReceiver(musicReceiver, musicFilter);

        // This activity is the gift listener, so the result of loadGifts arrives through
        // onGiftsLoaded.
        GiftManager.init(this, this, "http://promo.example/promotion/mediagift/");
        GiftManager.loadGifts();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd and is given the same request.
        interstitialAd.setAdListener(new InterstitialAdLoadedListener(this, adRequest));
    }

    /**
     * Releases what onCreate acquired: the gift manager, the executor, the receiver, the database,
     * the sleep timer and finally the playback service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        GiftManager.release();

        ExecutorHolder.shutdownExecutor();
        unregisterReceiver(musicReceiver);
        RadioDao.getInstance(getApplicationContext()).close();

        handler.removeCallbacks(sleepTimerTask);
        // The check keeps the cancel from running when the alarm manager was never obtained.
        if (alarmManager != null) {
            alarmManager.cancel(sleepIntent);
        }

        stopService(new Intent(this, MusicService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        LifecycleTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // invalidateOptionsMenu exists only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
        isResumed = true;
        // The promotion icon task is posted again on every resume.
        handler.post(promotionIconTask);
        LifecycleTracker.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first-run flag is cleared before the popup shows, so later focus changes never
        // reopen it. Running here rather than in onCreate means the window already has focus and a
        // token when showAtLocation is called.
        if (AlarmPrefs.getInstance(getApplicationContext()).isFirstRun()) {
            AlarmPrefs.getInstance(getApplicationContext()).setFirstRun(false);
            showColorPopup();
        }
    }

}
