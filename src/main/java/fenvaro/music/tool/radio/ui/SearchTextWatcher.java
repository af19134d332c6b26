/*
 * Switches the search screen as the box text changes. An empty box clears the results and shows
 * the suggestion grid with the clear button hidden. Any text hides the grid and shows the clear
 * button.
 */
package fenvaro.music.tool.radio.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() <= 0) {
            // Clearing the items directly leaves searchResult.page and hasMore as they were;
            // performSearch resets the page before the next run.
            fragment.searchResult.items.clear();
            fragment.resultAdapter.notifyDataSetChanged();
            fragment.historyList.setVisibility(View.VISIBLE);
            fragment.clearButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.historyList.setVisibility(View.GONE);
            fragment.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
