/*
 * Shows radio stations in one of two layouts that share this view: a general list under a
 * collapsing image header, or a country list under a plain toolbar, with a non-null country
 * selecting the second. onActivityCreated must run first, because it creates the shared playlist,
 * wires both lists and registers the metadata receiver that onDestroyView unregisters. Loading
 * runs off the UI thread through SearchTask and MultiSearchTask, which are built with this
 * fragment. parseHtmlTable turns one fetched HTML page into entries of that playlist, and the busy
 * flag gates both showList and onLoad. showList can later swap modes in place, rebuilding the
 * action bar and options menu to match.
 */
package fenvaro.music.tool.radio.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenvaro.music.tool.radio.AppStarter;
import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.RadioItemAdapter;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.LoadListener;
import fenvaro.music.tool.radio.adapter.listener.OnItemLongClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.bean.Country;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ExecutorHolder;
import fenvaro.music.tool.radio.util.StationParser;
import fenvaro.music.tool.radio.view.ListOnScrollListener;
import music.player.stream.radio.fm.R;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RadioFragment extends BaseFragment implements OnRemoveListener, LoadListener {
    private ImageView albumArt;
    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout coordinatorLayout;

    private View countryLayout;
    private RecyclerView countryList;
    private RecyclerView radioList;

    View emptyLayout;
    private View countryStatusBar;
    private Toolbar headerToolbar;
    private Toolbar cToolbar;
    /**
     * Drawable shown in the album-art header in general mode; it is set by newInstance(int,
     * String) and by showList.
     */
    private int imageRes;
    String title;
    /**
     * Null means general mode, and non-null means country mode; it selects the layout, the
     * toolbar, the menu resource and which loader runs.
     */
    Country country;
    int responseCode;
    View loadLayout;
    /**
     * Created in onActivityCreated; parseHtmlTable appends to items.items and showList empties it,
     * so neither may run before that point.
     */
    RadioPlaylist items;
    RadioItemAdapter adapter;
    boolean busy = false;
    /**
     * The RecyclerView of the current mode, either radioList or countryList, updated each time the
     * mode is set.
     */
    RecyclerView activeList;
    View couEmptyLayout;
    View couLoadLayout;
    String searchedTerms;
    boolean[] flags;

    /**
     * Creates a fragment in general mode, since country stays null.
     */
    public static RadioFragment newInstance(int resId, String title) {
        RadioFragment fragment = new RadioFragment();
        fragment.title = title;
        fragment.imageRes = resId;
        return fragment;
    }

    /**
     * Creates a fragment in country mode; title and imageRes stay unset because that mode does not
     * use them.
     */
    public static RadioFragment newInstance(Country country) {
        RadioFragment fragment = new RadioFragment();
        fragment.country = country;
        return fragment;
    }

    /**
     * Counts rows accepted by parseHtmlTable, and it persists across calls; once it reaches 100,
     * later calls stop at their first token.
     */
    int parsedCount;

    /**
     * Each loader is a single Runnable instance built with this fragment; the same object is
     * handed to the executor and to new Threads in onLoad.
     */
    Runnable loadRadiosTask = new SearchTask(this);
    Runnable loadCountryTask = new MultiSearchTask(this);

    /**
     * Registered for "update_meta_action" in onActivityCreated and unregistered in onDestroyView.
     */
    BroadcastReceiver updateReceiver = new RadioMetaReceiver(this);
    RadioItem selectedItem = null;
    ItemClickListener itemActionListener = new RadioItemClickListener(this);
    OnItemLongClickListener itemLongClickListener = new RadioItemChildListener(this);

    /**
     * Null-safe for callers; a fragment made through the country factory returns "".
     */
    public String getTitleText() {
        return title == null ? "" : title;
    }

    public String getCountryName() {
        return country == null ? "" : country.name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and caches views; the mode-specific setup is left to
        // onActivityCreated and showList because country and title can change after creation.
        View v = inflater.inflate(R.layout.fragment_radio, container, false);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);
        countryLayout = v.findViewById(R.id.countryLayout);
        radioList = (RecyclerView) v.findViewById(R.id.recyclerView);
        countryList = (RecyclerView) v.findViewById(R.id.countryList);
        countryStatusBar = v.findViewById(R.id.statusBar);
        headerToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        cToolbar = (Toolbar) v.findViewById(R.id.cToolbar);
        couEmptyLayout = v.findViewById(R.id.couEmptyLayout);
        couLoadLayout = v.findViewById(R.id.couLoadLayout);
        loadLayout = v.findViewById(R.id.loadLayout);
        emptyLayout = v.findViewById(R.id.emptyLayout);
        collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_toolbar);
        albumArt = (ImageView) v.findViewById(R.id.album_art);
        return v;
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the current AlarmPrefs color to the views of both modes, whichever mode is
        // active.
        collapsingToolbar.setContentScrimColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
        countryStatusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
        cToolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
    }

    /**
     * Does nothing while busy is set. Otherwise it empties the current list and switches mode. A
     * non-null country wins, and resId and title are then ignored. The options menu is rebuilt at the
     * end so that it matches the new mode.
     */
    public void showList(int resId, String title, Country country) {
        if (!busy) {
            // Resetting the page and the rows before the loader starts keeps results from the
            // previous mode out of the new list.
            items.page = -1;
            items.items.clear();
            if (adapter != null) {
                adapter.clearItems();
            }
            adapter = null;
            loadLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (country == null) {
                imageRes = resId;
                this.title = title;
                albumArt.setImageResource(imageRes);
                collapsingToolbar.setTitle(title);
                if (coordinatorLayout.getVisibility() != View.VISIBLE) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
                if (countryLayout.getVisibility() != View.GONE) {
                    countryLayout.setVisibility(View.GONE);
                }
                AppCompatActivity a = (AppCompatActivity) getActivity();
                a.setSupportActionBar(headerToolbar);
                ActionBar actionBar = a.getSupportActionBar();
                actionBar.setHomeAsUpIndicator(R.mipmap.home_button02);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Below KitKat the header toolbar gets no padding and a fixed height of 58 dp
                // converted to pixels, e.g. 116 px at density 2.0.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    headerToolbar.setPadding(0, 0, 0, 0);
                    headerToolbar.getLayoutParams().height = (int) (58 * getResources().getDisplayMetrics().density);
                }
                collapsingToolbar.setContentScrimColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
                activeList = radioList;
                // Cleared so that onCreateOptionsMenu and onLoad take the non-country
                // branch.
                this.country = null;
                emptyLayout.setVisibility(View.GONE);
                loadLayout.setVisibility(View.VISIBLE);
                ExecutorHolder.getExecutor().execute(loadRadiosTask);
            } else {
                this.country = country;
                if (coordinatorLayout.getVisibility() != View.GONE) {
                    coordinatorLayout.setVisibility(View.GONE);
                }
                if (countryLayout.getVisibility() != View.VISIBLE) {
                    countryLayout.setVisibility(View.VISIBLE);
                }
                AppCompatActivity a = (AppCompatActivity) getActivity();
                a.setSupportActionBar(cToolbar);
                ActionBar actionBar = a.getSupportActionBar();
                actionBar.setHomeAsUpIndicator(R.mipmap.home_button02);
                actionBar.setDisplayHomeAsUpEnabled(true);
                countryStatusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
                // Below KitKat the country status-bar strip is hidden.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    countryStatusBar.setVisibility(View.GONE);
                }
                cToolbar.setTitle(this.country.name);
                cToolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
                cToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
                activeList = countryList;
                couLoadLayout.setVisibility(View.VISIBLE);
                couEmptyLayout.setVisibility(View.GONE);
                ExecutorHolder.getExecutor().execute(loadCountryTask);
            }
            ((MainActivity) getActivity()).invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The choice of menu follows the country field, so it must already be updated when this
        // runs.
        if (country == null) {
            inflater.inflate(R.menu.main_menu, menu);
        } else {
            inflater.inflate(R.menu.main_country_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home pops the back stack, mainChange opens the country popup, and mainSearch swaps in a
        // SearchFragment tagged "search"; every case still reaches the super call.
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;
            case R.id.mainChange:
                ((MainActivity) getActivity()).showCountryPopup();
                break;
            case R.id.mainSearch:
                ((MainActivity) getActivity()).replaceFragment(new SearchFragment(), "search");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rejects an item whose name equals one already in the list, using a linear scan. For example,
     * a second "Jazz FM" row is dropped. A null name never matches, but parseHtmlTable only passes
     * non-empty names.
     */
    private void addItem(RadioItem item) {
        String name = item.name;
        boolean exists = false;
        for (RadioItem cur : items.items) {
            if (name != null && name.equals(cur.name)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            items.items.add(item);
        }
    }

    // Skips past the first <h2>...</h2>, then reads table rows until </table>; true if at least 20 rows were read.
    public boolean parseHtmlTable(InputStream in, String[] data, int max, StringBuilder tmp) throws IOException {
        // Matches exact lowercase bytes; reaching end of stream before "<h2>" leaves state 0, and
        // the method returns false.
        int state, ch;
        boolean hasMore = false;
        for (;;) {
            ch = in.read();
            if (ch < 0) {
                state = 0;
                break;
            } else if (ch == '<') {
                if ((ch = in.read()) == 'h' && (ch = in.read()) == '2' && (ch = in.read()) == '>') {
                    state = 1;
                    break;
                }
            }
        }
        if (state == 0) {
            return hasMore;
        }
        // Consumes the heading text up to "</h2>" so the pull parser starts right after it.
        for (;;) {
            ch = in.read();
            if (ch < 0) {
                state = 0;
                break;
            } else if (ch == '<') {
                if ((ch = in.read()) == '/' && (ch = in.read()) == 'h' && (ch = in.read()) == '2' && (ch = in.read()) == '>') {
                    state = 1;
                    break;
                }
            }
        }
        if (state != 0) {
            int total = 0;
            try {
                // The relaxed pull parser reads the rest of the same stream as UTF-8, so loose
                // HTML inside the table can still be tokenised.
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
                int quit = 0;
                while (quit == 0) {
                    int next = parser.nextToken();
                    if (next == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (parsedCount >= 100) {
                        break;
                    } else if (next == XmlPullParser.END_TAG) {
                        if (parser.getName().equals("table")) {
                            quit = 1;
                        }
                    } else if (next == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("tr")) {
                            // A result of 0 counts a row but adds nothing, and 1 builds an item
                            // from data[0] to data[7], so data needs at least eight slots; other
                            // results are ignored.
                            switch (StationParser.parseRow(parser, data, tmp)) {
                                case 0:
                                    total++;
                                    break;
                                case 1:
                                    RadioItem item = new RadioItem();
                                    item.name = data[0];
                                    item.url = data[1];
                                    item.type = data[2];
                                    item.listeners = data[3];
                                    item.description = data[4];
                                    item.onAir = data[5];
                                    item.tags = data[6];
                                    item.m3uUrl = data[7];
                                    // A row with a null or empty name is still counted in
                                    // parsedCount and total, although it is not added.
                                    if (item.name != null && item.name.length() > 0) {
                                        addItem(item);
                                    }
                                    parsedCount++;
                                    total++;
                                    break;
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Any failure, including a parse error, is only printed; the rows counted so far
                // still decide hasMore.
                th.printStackTrace();
            }
            // At least 20 counted rows means another page may exist, e.g. 20 gives true and 19
            // gives false.
            hasMore = (total >= 20);
        }
        return hasMore;
    }

    @Override
    public void onLoad() {
        if (!busy) {
            if (items.hasMore) {
                if (country == null) {
                    new Thread(loadRadiosTask).start();
                } else {
                    new Thread(loadCountryTask).start();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The layout of the mode not in use is hidden before the toolbar is chosen.
        if (country != null) {
            coordinatorLayout.setVisibility(View.GONE);
        } else {
            countryLayout.setVisibility(View.GONE);
        }
        AppCompatActivity a = (AppCompatActivity) getActivity();
        a.setSupportActionBar(country == null ? headerToolbar : cToolbar);
        ActionBar actionBar = a.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.home_button02);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (country == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                headerToolbar.setPadding(0, 0, 0, 0);
                headerToolbar.getLayoutParams().height = (int) (58 * getResources().getDisplayMetrics().density);
            }
            collapsingToolbar.setContentScrimColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
            collapsingToolbar.setTitle(title);
            albumArt.setImageResource(imageRes);
        } else {
            countryStatusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                countryStatusBar.setVisibility(View.GONE);
            }
            cToolbar.setTitle(country.name);
            cToolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
            cToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        }
        // The playlist must exist before either loader is started below and before showList or
        // onLoad touch it.
        items = new RadioPlaylist();
        radioList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        radioList.setLayoutManager(layoutManager);
        // Both lists report scrolling to this fragment, so either of them can trigger onLoad.
        radioList.setOnScrollListener(new ListOnScrollListener(layoutManager,this));

        countryList.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        countryList.setLayoutManager(lm);
        countryList.setOnScrollListener(new ListOnScrollListener(lm,this));

        activeList = country == null ? radioList : countryList;
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_meta_action");
        // Paired with the unregisterReceiver call in onDestroyView(); both must stay in step.
        getActivity().registerReceiver(updateReceiver, filter);

        // Starts the first load for the initial mode; country mode also shows its own loading view
        // first.
        if (country == null) {
            ExecutorHolder.getExecutor().execute(loadRadiosTask);
        } else {
            couLoadLayout.setVisibility(View.VISIBLE);
            couEmptyLayout.setVisibility(View.GONE);
            ExecutorHolder.getExecutor().execute(loadCountryTask);
        }
        // Runs after the lists and loaders are set up and uses the fragment's root view.
        AppStarter.showRadioAd(getActivity(), getView());
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Needs the activity that registered the receiver in onActivityCreated.
        getActivity().unregisterReceiver(updateReceiver);
    }
}
