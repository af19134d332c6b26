/*
 * Finishes a search run on the UI thread. It hides the loading view, clears searching so new runs
 * may start, refreshes the result list, and shows a toast when there are no results at all.
 */
package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.util.ToastHelper;

class SearchResultRunnable implements Runnable {

    final SearchRunnable task;

    SearchResultRunnable(SearchRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.loadLayout.setVisibility(View.GONE);
        task.fragment.searching = false;
        task.fragment.resultAdapter.notifyDataSetChanged();
        // The check covers every result collected so far, so a load that adds nothing after
        // earlier pages shows no toast.
        if (task.fragment.searchResult.items == null || task.fragment.searchResult.items.size() <= 0) {
            ToastHelper.showLongToast("No data, please try to search other words.");
        }
    }
}
