/*
 * Runs on the UI thread after MultiSearchTask gets a non-200 reply, and shows the short
 * network-error toast only when ConnectionFactory reports no network available.
 */
package fenvaro.music.tool.radio.ui;

import fenvaro.music.tool.radio.util.ConnectionFactory;
import fenvaro.music.tool.radio.util.ToastHelper;

class MultiNetworkErrorTask implements Runnable{
    final MultiSearchTask task;
    MultiNetworkErrorTask(MultiSearchTask task){
        this.task=task;
    }
    @Override
    public void run() {
        if (!ConnectionFactory.isNetworkAvailable(task.fragment.getActivity())) {
            ToastHelper.showShortToast("Network error, please try again later.");
        }
    }
}
