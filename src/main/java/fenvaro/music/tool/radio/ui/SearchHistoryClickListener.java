/*
 * Runs a search for a tapped suggestion. The word from SearchHistroyAdapter is put into the search
 * box, the keyboard is hidden and performSearch starts the run.
 */
package fenvaro.music.tool.radio.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.SearchHistroyAdapter;

class SearchHistoryClickListener implements ItemClickListener {

    final SearchFragment fragment;
    final SearchHistroyAdapter historyAdapter;

    SearchHistoryClickListener(SearchFragment fragment, SearchHistroyAdapter historyAdapter) {
        this.fragment = fragment;
        this.historyAdapter = historyAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored while a run is active, so the box text is not replaced under a running
        // search; performSearch repeats the same check.
        if (!fragment.searching) {
            String word = historyAdapter.getItem(position);
            fragment.searchEdit.setText(word);
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            fragment.performSearch();
        }
    }
}
