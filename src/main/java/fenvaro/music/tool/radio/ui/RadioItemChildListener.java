/*
 * Holds the RadioFragment it was built for; it declares no methods of its own.
 */
package fenvaro.music.tool.radio.ui;

import fenvaro.music.tool.radio.adapter.listener.OnItemLongClickListener;

class RadioItemChildListener implements OnItemLongClickListener {
    final RadioFragment fragment;

    RadioItemChildListener(RadioFragment fragment) {
        this.fragment = fragment;
    }
}
