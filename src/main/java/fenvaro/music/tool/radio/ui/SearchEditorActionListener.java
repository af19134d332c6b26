/*
 * Runs a search when the keyboard's search action is pressed. The soft keyboard is hidden first,
 * and then SearchFragment.performSearch is called.
 */
package fenvaro.music.tool.radio.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            fragment.performSearch();
        }
        // The listener reports false for every action, including search, so the event is left
        // unconsumed and the framework still applies its default handling.
        return false;
    }
}
