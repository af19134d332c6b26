/*
 * Country screen: onCreateView inflates the layout, tints the bars through setupBars with an
 * action bar and keeps the RecyclerView, which onActivityCreated then configures with a fixed size
 * and a vertical LinearLayoutManager.
 */
package fenvaro.music.tool.radio.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import music.player.stream.radio.fm.R;

public class CountryFragment extends BaseFragment implements OnRemoveListener {
    private RecyclerView countryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country, container, false);

        super.setupBars(view, true);

        countryList = (RecyclerView)view.findViewById(R.id.countryList);

        return view;
    }

    @Override
    public void onThemeChanged(){}

    /**
     * Runs after onCreateView, so countryList is already found; setHasFixedSize tells RecyclerView
     * that item changes do not alter its own size.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        countryList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        countryList.setLayoutManager(layoutManager);
    }
}
