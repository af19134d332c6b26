/*
 * Callback given a View and an int position through onItemMoreClick.
 */
package fenvaro.music.tool.radio.adapter.listener;

import android.view.View;

public interface OnItemMoreClickListener {
    void onItemMoreClick(View view, int position);
}
