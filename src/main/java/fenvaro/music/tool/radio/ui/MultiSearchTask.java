package fenvaro.music.tool.radio.ui;

import android.util.Log;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;

import fenvaro.music.tool.radio.util.ConnectionFactory;

/**
 * Searches once per term of the country code, a '#'-separated list, adding all results to the same
 * playlist.
 */
class MultiSearchTask implements Runnable {
    final RadioFragment fragment;

    MultiSearchTask(RadioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputStream responseInputStream = null;
        // Without a country there is nothing to search, so only the loading view is hidden.
        if (fragment.country == null) {
            fragment.couLoadLayout.setVisibility(View.GONE);
        } else {
            String[] code = fragment.country.code.split("#");
            if (code != null && code.length > 0) {
                // Cleared here and rebuilt at the end as the OR of all per-term flags.
                fragment.items.hasMore = false;
                // One "has more pages" flag per search term, reset when the country changes
                if (fragment.unusedFlags == null || !fragment.unusedText.equals(fragment.country.code)) {
                    // Every term starts as having more pages, so each is fetched at least once for
                    // a new country.
                    fragment.unusedFlags = new boolean[code.length];
                    for (int index = 0; index < fragment.unusedFlags.length; ++index)
                        fragment.unusedFlags[index] = true;
                }
                fragment.unusedText = fragment.country.code;
                fragment.loading = true;
                // The page number is advanced once per run and shared by every term.
                fragment.items.selectedIndex = fragment.items.selectedIndex + 1;
                // tim is the index into unusedFlags that matches the current term.
                int tim = 0;
                HttpURLConnection connection = null;
                for (String str : code) {
                    // parsedCount restarts for each term, so the ten-result limit applies per
                    // term.
                    fragment.parsedCount=0;
                    // Terms whose last page reported no more results are skipped.
                    if (fragment.unusedFlags[tim]) {
                        try {
                            boolean hasMore=false;
                            try{
                                do {
                                    String[] parts = new String[8];
                                    StringBuilder buffer = new StringBuilder(256);
                                    connection = ConnectionFactory.openConnection("http://dir.xiph.org/search?search=" + str + "&page=" + fragment.items.selectedIndex);
                                    fragment.pageIndex = connection.getResponseCode();
                                    if (fragment.pageIndex == HttpURLConnection.HTTP_OK) {
                                        responseInputStream = connection.getInputStream();
                                        hasMore = fragment.parseHtmlTable(responseInputStream, parts, 1, buffer);
                                        // The flag follows the parser's result, so an exhausted
                                        // term stays skipped until the country code changes.
                                        fragment.unusedFlags[tim] = hasMore;
                                    }
                                    else {
                                        if (fragment.g() != null)
                                            fragment.g().runOnUiThread(new MultiNetworkErrorTask(this));
                                    }
                                }while(fragment.parsedCount < 10 && hasMore);
                                // As in SearchTask, pageIndex is 0 after a normal finish and -1
                                // after an exception.
                                fragment.pageIndex = 0;
                            } catch (Throwable e) {
                                fragment.pageIndex = -1;
                                // The no-network toast appears only when the failure comes with no
                                // connection.
                                if (fragment.g() != null && !ConnectionFactory.isNetworkAvailable(fragment.g())) {
                                    fragment.g().runOnUiThread(new MultiNoNetworkTask(this));
                                }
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
                    }
                    tim++;
                }

                // items.hasMore becomes true if any single term still has pages.
                for (boolean b : fragment.unusedFlags) {
                    Log.e("radio", b + "==" + fragment.items.hasMore);
                    fragment.items.hasMore = fragment.items.hasMore || b;
                }

                // The list update is posted only while g() is non-null.
                if (fragment.g() != null) {
                    fragment.g().runOnUiThread(new MultiUpdateTask(this));
                }
            } else {
                // A code with no terms hides the loading view without searching.
                fragment.couLoadLayout.setVisibility(View.GONE);
            }

        }

    }
}
