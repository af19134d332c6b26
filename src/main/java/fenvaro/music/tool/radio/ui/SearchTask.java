package fenvaro.music.tool.radio.ui;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.util.ConnectionFactory;

/**
 * Searches the directory for the fragment's title on a background thread, then posts the list
 * update to the UI thread.
 */
class SearchTask implements Runnable {
    final RadioFragment fragment;

    SearchTask(RadioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputStream responseInputStream = null;
        fragment.busy = true;
        fragment.parsedCount = 0;
        boolean hasMore = false;
        HttpURLConnection connection = null;
        try {
            // Load further pages until ten stations were parsed or no page is left
            do {
                // The page is advanced before each request, so a new run continues after the last
                // page already loaded.
                fragment.items.page = fragment.items.page + 1;
                String[] parts = new String[8];
                StringBuilder buffer = new StringBuilder(256);
                // The previous page's connection is done with.
                if (connection != null)
                    connection.disconnect();
                connection = ConnectionFactory.openConnection("http://dir.xiph.org/search?search="+URLEncoder.encode(String.valueOf(fragment.title), "UTF-8")+"&page=" + fragment.items.page);
                // responseCode holds the HTTP status inside the loop, then 0 after a normal finish
                // and -1 after an exception.
                fragment.responseCode = connection.getResponseCode();
                if (fragment.responseCode == HttpURLConnection.HTTP_OK) {
                    responseInputStream = connection.getInputStream();
                    RadioPlaylist playlist = fragment.items;
                    hasMore = fragment.parseHtmlTable(responseInputStream, parts, 1, buffer);
                    playlist.hasMore = hasMore;
                } else {
                    // A non-200 response ends the run and leaves the playlist's hasMore unchanged;
                    // the error is posted only while getActivity() is non-null.
                    hasMore = false;
                    if (fragment.getActivity() != null)
                        fragment.getActivity().runOnUiThread(new SearchNetworkErrorTask(this));
                }
            } while (fragment.parsedCount < 10 && hasMore);
            fragment.responseCode = 0;
        } catch (Throwable t) {
            fragment.responseCode = -1;
            // The no-network toast appears only when the failure comes with no connection.
            if (fragment.getActivity() != null && !ConnectionFactory.isNetworkAvailable(fragment.getActivity())) {
                fragment.getActivity().runOnUiThread(new SearchNoNetworkTask(this));
            }
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (responseInputStream != null) {
                try {
                    responseInputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            System.gc();
        }
        // The update is posted after success and failure alike, and it is what clears busy.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SearchUpdateTask(this));
        }
    }
}
