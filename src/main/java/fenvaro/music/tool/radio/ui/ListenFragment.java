/*
 * Recent-listening screen: onActivityCreated loads the listen history from RadioDao into a
 * RadioPlaylist shared with a ListenAdapter, and the clear menu item deletes the history in the
 * database before emptying that list. newInstance creates the fragment with a record-mode flag.
 * onCreateView runs setupBars with an action bar, the menu comes from listen_menu, and the
 * toolbar's home item pops the back stack.
 */
package fenvaro.music.tool.radio.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.ListenAdapter;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ToastHelper;
import music.player.stream.radio.fm.R;

public class ListenFragment extends BaseFragment implements OnRemoveListener {
    private RecyclerView listenList = null;
    ListenAdapter adapter;
    RadioPlaylist history;
    boolean recordMode = false;
    RadioItem currentItem = null;

    /**
     * Item clicks go to a ListenItemClickListener that holds this fragment.
     */
    ItemClickListener listener = new ListenItemClickListener(this);

    /**
     * Factory that sets recordMode directly on the new instance; PlayFragment calls it with true
     * to open this screen.
     */
    public static ListenFragment newInstance(boolean recordMode) {
        ListenFragment f = new ListenFragment();
        f.recordMode = recordMode;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen, container, false);
        super.setupBars(view, true);

        listenList = (RecyclerView)view.findViewById(R.id.listenList);

        return view;
    }

    @Override
    public void onThemeChanged() {
        statusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
        toolbar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.listen_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clearBtn:
                if (history != null && history.items.size() > 0) {
                    boolean success = RadioDao.getInstance(getActivity()).clearListenHistory();
                    ToastHelper.showShortToast(success ? "Success" : "Fail, please try again");

                    // The in-memory entries are cleared only after the database clear succeeded.
                    // Unlike favorites, no widget refresh follows.
                    if (success) {
                            history.items.clear();
                            adapter.refreshData();
                        }
                }
                break;
            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needed for this fragment's menu callbacks to be called; the menu itself is inflated from
        // listen_menu in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        toolbar.setTitle("Recent");
        actionBar.setHomeAsUpIndicator(R.mipmap.home_button02);
        actionBar.setDisplayHomeAsUpEnabled(true);
        listenList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listenList.setLayoutManager(layoutManager);
        history = RadioDao.getInstance(getActivity()).getListenHistory();

        // A null history becomes an empty playlist, so the clear check and the adapter always have
        // a list.
        if (history == null)
            history = new RadioPlaylist();

        // The adapter shares the history instance, so clearing history.items plus refreshData
        // empties the view.
        adapter = new ListenAdapter(getActivity(), history);
        adapter.setListener(listener);
        listenList.setAdapter(adapter);
    }
}
