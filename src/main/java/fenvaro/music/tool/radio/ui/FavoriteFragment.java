/*
 * Favorites screen: onActivityCreated loads the stored favorites from RadioDao into a
 * RadioPlaylist that the FavoriteAdapter shares, and the clear menu item wipes them from the
 * database and then from that shared list. After a clear, widgets are refreshed and the playing
 * station's favorite flag is reset. The toolbar's home item pops this fragment off the back stack.
 * onCreateView must run first, since setupBars fills the toolbar and actionBar fields used later.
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

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.adapter.FavoriteAdapter;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ToastHelper;
import music.player.stream.radio.fm.R;

public class FavoriteFragment extends BaseFragment implements OnRemoveListener {
    private RecyclerView favoriteList = null;
    FavoriteAdapter adapter;
    RadioPlaylist favorites;
    RadioItem currentItem = null;

    /**
     * Item clicks are handled by a FavoriteClickListener that holds this fragment.
     */
    ItemClickListener listener = new FavoriteClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen, container, false);
        super.setupBars(view, true);

        favoriteList = (RecyclerView)view.findViewById(R.id.listenList);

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

    /**
     * Clear acts only on a non-empty list, and the list, adapter and widgets change only after the
     * database reports success; on failure only the toast appears. Both handled items still return
     * the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clearBtn:
                if (favorites != null && favorites.items.size() > 0) {
                    boolean success = RadioDao.getInstance(getActivity()).clearFavorites();
                    ToastHelper.showShortToast(success ? "Success" : "Fail, please try again");

                    if (success) {
                        favorites.items.clear();
                        adapter.refreshData();
                        MusicService.refreshWidgets();
                        // The current station is no longer stored either, and the play bar's
                        // heart shows it.
                        if (MusicService.currentItem != null) {
                            MusicService.currentItem.favorite = false;
                            if (MusicService.isActive) ((MainActivity) getActivity()).updatePlayControls(MusicService.currentItem);
                        }
                    }
                }
                break;
            case android.R.id.home:
                // Home returns to the previous screen by popping the back stack.
                getFragmentManager().popBackStack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without setHasOptionsMenu, this fragment's onCreateOptionsMenu and onOptionsItemSelected
        // would not be called.
        setHasOptionsMenu(true);
        toolbar.setTitle("Favorites");
        // actionBar was filled by setupBars(view, true) in onCreateView.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.home_button02);
        favoriteList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        favoriteList.setLayoutManager(layoutManager);
        favorites = RadioDao.getInstance(getActivity()).getFavorites();

        // A null result becomes an empty playlist, so the adapter and the clear check in
        // onOptionsItemSelected always have a list to work with.
        if (favorites == null)
            favorites = new RadioPlaylist();

        adapter = new FavoriteAdapter(getActivity(), favorites);
        adapter.setListener(listener);
        favoriteList.setAdapter(adapter);
    }
}
