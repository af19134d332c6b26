/*
 * Fetches search result pages on a worker thread. Each loop pass raises searchResult.page,
 * requests that page for keyword and hands the body to parseResultPage. The loop ends once the run
 * has 10 or more rows or no further page is expected. The connection and stream are released in
 * finally, and SearchResultRunnable is then posted to the UI thread.
 */
package fenvaro.music.tool.radio.ui;

import fenvaro.music.tool.radio.util.ConnectionFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

class SearchRunnable implements Runnable {

    final SearchFragment fragment;

    SearchRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean more = false;
        HttpURLConnection connection = null;
        InputStream is = null;
        // The flag is also set here, so the run counts as active from its own start;
        // SearchResultRunnable clears it.
        fragment.searching = true;
        // resultCount counts rows for this run only, so each load aims for at least 10 new rows.
        fragment.resultCount = 0;
        try {
            while (true) {
                fragment.searchResult.page++;
                String[] rowCell = new String[8];
                StringBuilder token = new StringBuilder(256);
                // The keyword is URL-encoded as UTF-8 and the page number appended; the keyword
                // jazz rock on page 0 ends the query with search=jazz+rock&page=0.
                String url = "http://dir.xiph.org/search?search=" + URLEncoder.encode(String.valueOf(fragment.keyword), "UTF-8") + "&page=";
                url += fragment.searchResult.page;
                // The previous page's connection is done with.
                if (connection != null)
                    connection.disconnect();
                connection = ConnectionFactory.openConnection(url);
                // getResponseCode sends the request, so network failures surface here and jump to
                // the catch block.
                fragment.responseCode = connection.getResponseCode();
                if (fragment.responseCode == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    // The parse result is stored in hasMore for onLoad and kept in more for the
                    // loop test.
                    more = fragment.searchResult.hasMore = fragment.parseResultPage(is, rowCell, 1, token);
                } else {
                    // A non-200 status ends the run; hasMore keeps its value for a later load.
                    more = false;
                }
                // A page with 20 counted rows of which only 5 became items reports more, but
                // resultCount is 5, so the next page is fetched; once resultCount reaches 10 the
                // run stops even if more pages exist.
                if (fragment.resultCount >= 10 || !more) {
                    fragment.responseCode = 0;
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure sets responseCode to -1. Results already added stay, and the UI callback
            // below still runs.
            fragment.responseCode = -1;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
        // getActivity() is null when the fragment is detached, and then no UI callback is posted.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SearchResultRunnable(this));
        }
    }

}
