/*
 * Callback taking a View and an int position when an item is clicked.
 */
package fenvaro.music.tool.radio.adapter.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
