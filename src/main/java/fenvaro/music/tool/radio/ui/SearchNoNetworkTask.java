/*
 * Runs on the UI thread when a SearchTask request throws while the network is unavailable, and
 * shows a short "No network!" toast.
 */
package fenvaro.music.tool.radio.ui;

import fenvaro.music.tool.radio.util.ToastHelper;

class SearchNoNetworkTask implements Runnable{
    final SearchTask search;
    SearchNoNetworkTask(SearchTask search){
        this.search=search;
    }
    @Override
    public void run() {
        ToastHelper.showShortToast("No network!");
    }
}
