package fenvaro.music.tool.radio.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import fenvaro.music.tool.radio.adapter.listener.LoadListener;

/**
 * 列表滚动监听
 * Asks the LoadListener for the next page once the last row of the list shows.
 */
public class ListOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private final LoadListener loadListener;
    /**
     * The item count at the last request made while scrolling, so one scroll asks once per page.
     */
    private int requestedCount = -1;

    public ListOnScrollListener(LinearLayoutManager layoutManager, LoadListener loadListener) {
        this.layoutManager = layoutManager;
        this.loadListener = loadListener;
    }

    private boolean isLastRowShown() {
        int itemCount = layoutManager.getItemCount();
        return itemCount > 0 && layoutManager.findLastVisibleItemPosition() == itemCount - 1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy > 0 while the list moves towards its end.
        if (dy > 0 && isLastRowShown() && requestedCount != layoutManager.getItemCount()) {
            requestedCount = layoutManager.getItemCount();
            loadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A scroll that comes to rest on the last row asks again, so a failed page can be retried.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastRowShown()) {
            requestedCount = layoutManager.getItemCount();
            loadListener.onLoad();
        }
    }
}
