package fenvaro.music.tool.radio.ui;

import android.view.View;

/**
 * Runs on the UI thread when MultiSearchTask has nothing to search; only hides the country loading
 * view.
 */
class MultiHideLoadTask implements Runnable {
    final MultiSearchTask task;
    MultiHideLoadTask(MultiSearchTask task){
        this.task=task;
    }
    @Override
    public void run() {
        task.fragment.couLoadLayout.setVisibility(View.GONE);
    }
}
