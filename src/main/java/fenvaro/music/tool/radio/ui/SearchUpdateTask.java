package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.adapter.RadioItemAdapter;

class SearchUpdateTask implements Runnable{
    final SearchTask search;
    SearchUpdateTask(SearchTask search){
        this.search=search;
    }
    @Override
    public void run() {
        // The first batch creates the adapter and binds it to the list; later batches call
        // notifyDataSetChanged() on the existing one.
        if(search.fragment.adapter ==null){
            search.fragment.adapter =new RadioItemAdapter(search.fragment.getActivity(),search.fragment.items);
            search.fragment.adapter.setListener(search.fragment.itemActionListener);
            search.fragment.adapter.setFooterListener(search.fragment.itemLongClickListener);
            search.fragment.activeList.setAdapter(search.fragment.adapter);
        }else{
            search.fragment.adapter.notifyDataSetChanged();
        }
        search.fragment.loadLayout.setVisibility(View.GONE);
        // A null or empty list after loading shows the empty view.
        if(search.fragment.items.items==null||search.fragment.items.items.size()<=0){
            search.fragment.emptyLayout.setVisibility(View.VISIBLE);
        }
        // Clears the busy flag that SearchTask set before its first request.
        search.fragment.busy=false;
    }
}
