/*
 * Redraws the view and then posts the view's ticker to the view's handler again after 1000 ms.
 */
package fenvaro.music.tool.radio.view;

/**
 * 进度刷新任务，每秒刷新一次
 *
 */
class ProgressTicker implements Runnable {
    final PlayProgressView view;

    ProgressTicker(PlayProgressView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
        view.handler.postDelayed(view.ticker, 1000L); // 间隔1秒以后再刷新一次
    }
}
