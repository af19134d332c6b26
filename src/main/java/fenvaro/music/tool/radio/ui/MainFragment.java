/*
 * Home screen: shows a grid of the TypeListAdapter's entries. The toolbar's home item opens the
 * activity's drawer, and the search item swaps in a SearchFragment through MainActivity.
 * onCreateView sets up the bars and finds the RecyclerView. onActivityCreated attaches the
 * adapter, a grid whose column count depends on whether the device is a tablet, and a click
 * listener, then calls AppStarter.showCountryAd.
 */
package fenvaro.music.tool.radio.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import fenvaro.music.tool.radio.AppStarter;
import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.TypeListAdapter;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.RadioUtils;
import music.player.stream.radio.fm.R;

public class MainFragment extends BaseFragment implements OnRemoveListener {
    TypeListAdapter adapter;
    private RecyclerView typeList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);

        super.setupBars( view,true);

        typeList = (RecyclerView) view.findViewById(R.id.list);

        return view;
    }
    @Override
    public void onThemeChanged() {
        // The null checks cover layouts where setupBars found no status bar or toolbar view.
        if (statusBar != null)
            statusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());

        if (toolbar != null)
            toolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates main_menu with the activity's menu inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assumes the host is MainActivity; the search fragment is added under the tag "search".
        MainActivity mainActivity = (MainActivity) getActivity();

        switch (item.getItemId()) {
            case R.id.mainSearch:
                mainActivity.replaceFragment(new SearchFragment(), "search");
                break;
            case android.R.id.home: mainActivity.openDrawer(); break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enables this fragment's menu callbacks; the home indicator here is home_button01, while
        // the favorites, recent and player screens use home_button02.
        setHasOptionsMenu(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.home_button01);
        actionBar.setDisplayHomeAsUpEnabled(true);
        adapter = new TypeListAdapter(getActivity());
        GridLayoutManager mgr;

        // Phones use a fixed two-column grid; tablets size the column count from the screen width.
        if (RadioUtils.isTablet(getActivity())) {
            DisplayMetrics disp = new DisplayMetrics();
            Display d = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            d.getMetrics(disp);

            int width = disp.widthPixels;
            float density = disp.density;

            // One column per 250dp of screen width
            int columns = (int) (width / (density * 250.0f));

            // Example: a screen 1600 px wide at density 2.0 gives 1600 / 500 = 3.2, which the int
            // cast truncates to 3 columns.
            mgr = new GridLayoutManager(getActivity(), columns);
        } else {
            mgr = new GridLayoutManager(getActivity(), 2);
        }

        typeList.setLayoutManager(mgr);
        typeList.setAdapter(adapter);
        // MainItemClickListener holds this fragment and is set after the adapter is attached.
        adapter.setItemClickListener(new MainItemClickListener(this));

        AppStarter.showCountryAd(getActivity());
    }
}
