/*
 * SearchTask posts this to the UI thread after a non-200 reply. It shows the network-error toast
 * only when no network is available, and shows emptyLayout when the list is null or empty.
 */
package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.util.ConnectionFactory;
import fenvaro.music.tool.radio.util.ToastHelper;

class SearchNetworkErrorTask implements Runnable{
    final SearchTask search;
    SearchNetworkErrorTask(SearchTask search){
        this.search=search;
    }
    @Override
    public void run() {
        if (!ConnectionFactory.isNetworkAvailable(search.fragment.getActivity())) {
            ToastHelper.showShortToast("Network error, please try again later.");
        }
        if (search.fragment.items.items == null || search.fragment.items.items.size() <= 0) {
            search.fragment.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
