/*
 * Searches stations for the fragment's country off the UI thread. It splits country.searchTerms on
 * '#' and pages through the directory search for each term. Each term has a "more pages" flag in
 * fragment.flags that lasts across runs while searchedTerms is unchanged, and terms whose flag is
 * false are skipped. The paging loop stops a term once fragment.parsedCount reaches ten or no page
 * is left. Afterwards items.hasMore becomes the OR of all flags and MultiUpdateTask is posted to
 * the UI thread. With no country or no terms, only MultiHideLoadTask is posted and no request is
 * made.
 */
package fenvaro.music.tool.radio.ui;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import fenvaro.music.tool.radio.util.ConnectionFactory;

class MultiSearchTask implements Runnable {
    final RadioFragment fragment;

    MultiSearchTask(RadioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputStream responseInputStream = null;
        if (fragment.country == null) {
            if (fragment.getActivity() != null)
                fragment.getActivity().runOnUiThread(new MultiHideLoadTask(this));
        } else {
            // "rock#jazz" gives two terms. A string of only '#' characters gives an empty array
            // and reaches the MultiHideLoadTask branch below.
            String[] terms = fragment.country.searchTerms.split("#");
            if (terms != null && terms.length > 0) {
                // Cleared here so the OR over flags after the loop decides it alone.
                fragment.items.hasMore = false;
                // One "has more pages" flag per search term, reset when the country changes
                if (fragment.flags == null || !fragment.searchedTerms.equals(fragment.country.searchTerms)) {
                    // A fresh array starts all true, so each term gets at least one request.
                    fragment.flags = new boolean[terms.length];
                    for (int index = 0; index < fragment.flags.length; ++index)
                        fragment.flags[index] = true;
                }
                fragment.searchedTerms = fragment.country.searchTerms;
                // Cleared again by MultiUpdateTask on the UI thread.
                fragment.busy = true;
                // The page number is advanced once per run; every term starts its paging from it.
                fragment.items.page = fragment.items.page + 1;
                // termIndex is the index into flags that matches the current term.
                int termIndex = 0;
                HttpURLConnection connection = null;
                for (String term : terms) {
                    // Reset per term, so the ten-station limit counts each term separately.
                    fragment.parsedCount=0;
                    if (fragment.flags[termIndex]) {
                        try {
                            boolean hasMore=false;
                            // The term's page advances before each request, as in SearchTask.
                            int page = fragment.items.page - 1;
                            try{
                                do {
                                    page = page + 1;
                                    String[] parts = new String[8];
                                    StringBuilder buffer = new StringBuilder(256);
                                    // The previous page's connection is done with.
                                    if (connection != null)
                                        connection.disconnect();
                                    connection = ConnectionFactory.openConnection("http://dir.xiph.org/search?search=" + URLEncoder.encode(term, "UTF-8") + "&page=" + page);
                                    fragment.responseCode = connection.getResponseCode();
                                    if (fragment.responseCode == HttpURLConnection.HTTP_OK) {
                                        responseInputStream = connection.getInputStream();
                                        hasMore = fragment.parseHtmlTable(responseInputStream, parts, 1, buffer);
                                        // A term with no further pages gets false here and is
                                        // skipped on later runs.
                                        fragment.flags[termIndex] = hasMore;
                                    }
                                    else {
                                        // A non-200 response ends this term's run.
                                        hasMore = false;
                                        // flags[termIndex] keeps its old value, so this term is
                                        // requested again on the next run.
                                        if (fragment.getActivity() != null)
                                            fragment.getActivity().runOnUiThread(new MultiNetworkErrorTask(this));
                                    }
                                }while(fragment.parsedCount < 10 && hasMore);
                                // As in SearchTask, responseCode is 0 after a normal finish and -1
                                // after an exception.
                                fragment.responseCode = 0;
                            } catch (Throwable e) {
                                // As with a non-200 reply, the term's flag is left unchanged, and
                                // the toast is shown only when the network is down.
                                fragment.responseCode = -1;
                                if (fragment.getActivity() != null && !ConnectionFactory.isNetworkAvailable(fragment.getActivity())) {
                                    fragment.getActivity().runOnUiThread(new MultiNoNetworkTask(this));
                                }
                            }
                        } finally {
                            // Runs once per requested term, releasing the last connection and
                            // stream that term used.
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
                    // Also advanced for skipped terms, so termIndex always matches the term's
                    // position in terms.
                    termIndex++;
                }

                // Example: flags {false, true} make hasMore true, so the list can ask for more.
                for (boolean b : fragment.flags) {
                    Log.e("radio", b + "==" + fragment.items.hasMore);
                    fragment.items.hasMore = fragment.items.hasMore || b;
                }

                // The list update is posted only while getActivity() is non-null.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new MultiUpdateTask(this));
                }
            } else {
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new MultiHideLoadTask(this));
            }

        }

    }
}
