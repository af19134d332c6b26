/*
 * Runs on the UI thread after a MultiSearchTask request throws while no network is available, and
 * shows a short toast.
 */
package fenvaro.music.tool.radio.ui;

import fenvaro.music.tool.radio.util.ToastHelper;

class MultiNoNetworkTask  implements Runnable{
    final MultiSearchTask task;
    MultiNoNetworkTask(MultiSearchTask task){
        this.task=task;
    }
    @Override
    public void run() {
        ToastHelper.showShortToast("No network!");
    }
}
