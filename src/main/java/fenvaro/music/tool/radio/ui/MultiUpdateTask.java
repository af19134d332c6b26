/*
 * Applies MultiSearchTask's results on the UI thread. The first batch creates a RadioItemAdapter
 * with the fragment's item and footer listeners and binds it to activeList; later batches notify
 * the existing adapter. It then hides couLoadLayout, shows couEmptyLayout when the list is null or
 * empty, and clears busy so a new search can start.
 */
package fenvaro.music.tool.radio.ui;

import android.view.View;

import fenvaro.music.tool.radio.adapter.RadioItemAdapter;

class MultiUpdateTask  implements Runnable {
    final MultiSearchTask task;
    MultiUpdateTask(MultiSearchTask task){
        this.task=task;
    }
    @Override
    public void run() {
        if (task.fragment.adapter == null) {
            task.fragment.adapter = new RadioItemAdapter(task.fragment.getActivity(), task.fragment.items);
            task.fragment.adapter.setListener(task.fragment.itemActionListener);
            task.fragment.adapter.setFooterListener(task.fragment.itemLongClickListener);
            task.fragment.activeList.setAdapter(task.fragment.adapter);
        } else {
            task.fragment.adapter.notifyDataSetChanged();
        }
        task.fragment.couLoadLayout.setVisibility(View.GONE);
        if (task.fragment.items.items == null || task.fragment.items.items.size() <= 0) {
            task.fragment.couEmptyLayout.setVisibility(View.VISIBLE);
        }
        // Clears the busy flag that MultiSearchTask set before its requests.
        task.fragment.busy = false;
    }
}
