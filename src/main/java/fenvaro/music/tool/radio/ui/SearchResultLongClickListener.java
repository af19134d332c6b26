/*
 * Holds a SearchFragment reference; SearchFragment registers it as resultAdapter's footer
 * listener.
 */
package fenvaro.music.tool.radio.ui;

import fenvaro.music.tool.radio.adapter.listener.OnItemLongClickListener;

class SearchResultLongClickListener implements OnItemLongClickListener {

    final SearchFragment fragment;

    SearchResultLongClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }
}
