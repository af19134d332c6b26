/*
 * Drives MainActivity under Robolectric through its station lists: category tiles, the drawer's
 * Top and country entries, the search screen, the now-playing refresh and failure paths, and also
 * calls the directory page parser directly. Each test starts from a launched activity showing
 * MainFragment, then clicks views or menu items and polls with TestHost.waitFor, since loading
 * results reach the views through the main looper after the click returns. The shared helpers
 * content, frames and row find the current screen, move the looper clock and bind list rows. Two
 * tests point http.proxyPort at a closed socket or a local HttpServer and restore the previous
 * value in finally blocks, so later tests see it unchanged.
 */
package fenvaro.music.tool.radio.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.TestHost;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import music.player.stream.radio.fm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Station lists from MainActivity's start, with the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationListTest {
    /**
     * Set before each test by start; every helper reads its fragment manager and views.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = TestHost.launch().get();
        // Every test begins from the same home screen, with the fragment transaction committed.
        TestHost.waitFor(() -> content() instanceof MainFragment);
    }

    private Fragment content() {
        // Tests poll this fragment's type to learn which screen is showing; it can be null while
        // no fragment has been added, which one wait checks for.
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
    }

    /** Runs the looper with the clock moving, so layout passes and transactions happen. */
    private static void frames() {
        // Advancing the main looper's clock by 100 ms runs posted work and delayed callbacks due
        // in that window, which a plain idle with no time passing would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * RecyclerView binds only rows near the viewport, so this scrolls first and then loops frames
     * until layout has bound a holder for the position.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        TestHost.waitFor(() -> {
            frames();
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again because the wait's condition returns only a boolean, not the holder.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View row, int id) {
        // Casts without a check, so the id must name a TextView in the row; leftLayout is read
        // this way for the letter badge.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tile opens its list with art, title, rows and footer; scrolling to the end loads page 2. */
    @Test
    public void tileOpensCategoryListAndLoadsNextPage() throws Exception {
        // The home grid of category tiles; the title check below shows that position 0 is the Pop
        // tile.
        RecyclerView grid = activity.findViewById(R.id.list);
        row(grid, 0).itemView.performClick();
        // The adapter check stops the later reads of the list from running before the new fragment
        // has set up its adapter.
        TestHost.waitFor(() -> content() instanceof RadioFragment && ((RadioFragment) content()).adapter != null);
        RadioFragment fragment = (RadioFragment) content();
        View root = fragment.getView();
        assertEquals("Pop", fragment.getTitleText());
        assertEquals(R.mipmap.home_img_01, shadowOf(((ImageView) root.findViewById(R.id.album_art)).getDrawable()).getCreatedFromResId());
        RecyclerView list = root.findViewById(R.id.recyclerView);
        View first = row(list, 0).itemView;
        assertEquals("Dubai Arabic Hits", text(first, R.id.titleTxt));
        // The badge holds the first letter of the title: "Dubai Arabic Hits" gives "D".
        assertEquals("D", text(first, R.id.leftLayout));
        assertEquals("2093", text(first, R.id.listenTxt));
        assertTrue(text(first, R.id.playTxt).contains(" - "));
        assertEquals(View.GONE, root.findViewById(R.id.loadLayout).getVisibility());
        // The count minus the footer row: 20 items give 19 stations at positions 0 to 18 and the
        // footer at 19.
        int firstPage = list.getAdapter().getItemCount() - 1;
        assertEquals(19, firstPage);
        // While more pages may follow, the footer shows its loadingLayout.
        assertEquals(View.VISIBLE, row(list, 19).itemView.findViewById(R.id.loadingLayout).getVisibility());
        // Returning to the top first makes the large scrollBy below a real scroll to the end,
        // which is what requests the next page.
        row(list, 0);
        list.scrollBy(0, 100000);
        // busy alone is already false before the next page request starts; the count condition
        // makes the wait end only after page 2 has added its rows.
        TestHost.waitFor(() -> !fragment.busy && list.getAdapter().getItemCount() - 1 > firstPage);
        // 12 more stations: 31 stations at positions 0 to 30 and the footer at 31.
        assertEquals(31, list.getAdapter().getItemCount() - 1);
        View footer = row(list, 31).itemView;
        // Once hasMore is false, the footer shows its no-data view in place of the loading view.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.noDataLayout).getVisibility());
        assertFalse(fragment.items.hasMore);
    }

    /** Taps a drawer entry. */
    private void menuEntry(int id) {
        NavigationView navigation = activity.findViewById(R.id.navigation);
        // performIdentifierAction runs the item's selection handling as a tap would, so callers
        // need not show the drawer first.
        navigation.getMenu().performIdentifierAction(id, 0);
    }

    /** Drawer Top opens the "Top" list. */
    @Test
    public void drawerTopOpensTopList() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Opened first so that the last wait can check that picking an entry closes it.
        drawer.openDrawer(Gravity.LEFT);
        menuEntry(R.id.topBtn);
        TestHost.waitFor(() -> content() instanceof RadioFragment && ((RadioFragment) content()).adapter != null);
        RadioFragment fragment = (RadioFragment) content();
        assertEquals("Top", fragment.getTitleText());
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Eleven items: ten stations plus the footer row.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Dubai Arabic Hits", text(row(list, 0).itemView, R.id.titleTxt));
        TestHost.waitFor(() -> !drawer.isDrawerOpen(Gravity.LEFT));
    }

    private RecyclerView countryPopupList() throws Exception {
        // The popup is looked up through the shadow application's most recent PopupWindow, because
        // it opens in its own window and not in the activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView countries = popup.getContentView().findViewById(R.id.countryList);
        // Each caller checks that all 99 countries are present before it picks a row by position.
        assertEquals(99, countries.getAdapter().getItemCount());
        return countries;
    }

    private static Set<String> names(RecyclerView list) throws Exception {
        Set<String> names = new HashSet<>();
        // Stops before the last item, the footer, which has no station title; a Set ignores order
        // and repeated names.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++)
            names.add(text(row(list, i).itemView, R.id.titleTxt));
        return names;
    }

    /**
     * The country popup (from the drawer, or the list menu's change item) lists 99 countries
     * with the saved one checked; a pick lists the country's stations term by term, retitles the
     * drawer entry and is saved.
     */
    @Test
    public void countryPopupPicksCountryList() throws Exception {
        // The saved country position decides which way the drawer entry goes, so the test handles
        // both a first run and a saved choice.
        AlarmPrefs prefs = AlarmPrefs.getInstance(activity);
        menuEntry(R.id.countryBtn);
        if (prefs.getCountryTitlePos() >= 0) {
            // A saved choice opens its list at once; the list menu's change item opens the popup.
            TestHost.waitFor(() -> content() instanceof RadioFragment);
            shadowOf(activity).clickMenuItem(R.id.mainChange);
        }
        // Lets the popup show before it is read.
        frames();
        RecyclerView countries = countryPopupList();
        row(countries, 17).itemView.performClick();   // Dominica: "Dominica#Dominican"
        TestHost.waitFor(() -> content() instanceof RadioFragment && ((RadioFragment) content()).adapter != null
                && !((RadioFragment) content()).busy);
        RadioFragment fragment = (RadioFragment) content();
        // The country screen lists its stations in a RecyclerView with the id countryList, not
        // recyclerView.
        RecyclerView list = fragment.getView().findViewById(R.id.countryList);
        // Three items are two stations plus the footer; the count is polled because busy can clear
        // before the rows of every term are in.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(new HashSet<>(Arrays.asList("Roseau Calypso Radio", "Merengue Santo Domingo")), names(list));
        NavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals("Dominica", navigation.getMenu().findItem(R.id.countryBtn).getTitle().toString());
        // The pick is saved as its popup position, which the next drawer tap reads to open the
        // list at once.
        assertEquals(17, prefs.getCountryTitlePos());

        // The change item reopens the popup with Dominica checked; United Kingdom reloads the list
        // with the 10 playable stations of "United Kingdom" (the other terms add no new ones).
        shadowOf(activity).clickMenuItem(R.id.mainChange);
        frames();
        countries = countryPopupList();
        // Only the saved position shows its check icon; the others are INVISIBLE, so each row
        // keeps the same layout.
        assertEquals(View.VISIBLE, row(countries, 17).itemView.findViewById(R.id.selectIcon).getVisibility());
        assertEquals(View.INVISIBLE, row(countries, 87).itemView.findViewById(R.id.selectIcon).getVisibility());
        row(countries, 87).itemView.performClick();
        // The same fragment reloads in place; waiting for the new country name keeps the checks
        // from reading the old Dominica rows.
        TestHost.waitFor(() -> "United Kingdom".equals(fragment.getCountryName()) && fragment.adapter != null && !fragment.busy);
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(names(list).contains("Edinburgh Celtic Folk"));
        assertEquals("United Kingdom", navigation.getMenu().findItem(R.id.countryBtn).getTitle().toString());
        assertEquals(87, prefs.getCountryTitlePos());
    }

    private String toast() {
        // Returns the latest toast of the whole test, so a check sees an older toast until a new
        // one is shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The search screen searches by keyboard action and button (a second press while the run is
     * active starts no second run), pages on scroll, searches a suggestion, toasts empty words and
     * words with no match, and clears and goes back.
     */
    @Test
    public void searchScreenFindsPagesAndWarns() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.mainSearch);
        TestHost.waitFor(() -> content() instanceof SearchFragment);
        SearchFragment fragment = (SearchFragment) content();
        View root = fragment.getView();
        EditText box = root.findViewById(R.id.searchEdit);
        RecyclerView results = root.findViewById(R.id.searchList);
        RecyclerView suggestions = root.findViewById(R.id.historyList);

        // An empty box gives this toast and starts no search.
        root.findViewById(R.id.searchBtn).performClick();
        assertEquals("The title cannot be empty!", toast());

        box.setText("Pop");
        // The keyboard action starts the run, and the button tap right after it lands while that
        // run is still active.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        root.findViewById(R.id.searchBtn).performClick();
        // Lets real time pass for work that runs outside the main looper; the wait then requires
        // exactly 20 results, a count that a second run adding its own page would exceed.
        Thread.sleep(500);
        TestHost.waitFor(() -> !fragment.searching && results.getAdapter().getItemCount() == 20);
        // The suggestion list is hidden while results are shown.
        assertEquals(View.GONE, suggestions.getVisibility());
        View first = row(results, 0).itemView;
        assertEquals("Dubai Arabic Hits", text(first, R.id.titleTxt));
        assertEquals("2093", text(first, R.id.listenTxt));
        assertTrue(text(first, R.id.playTxt).contains(" - "));
        results.scrollBy(0, 100000);
        // Scrolling to the end loads the next page, taking the results from 20 to 32.
        TestHost.waitFor(() -> !fragment.searching && results.getAdapter().getItemCount() == 32);
        // New words bring new rows with their own letter badges.
        box.setText("Tango");
        root.findViewById(R.id.searchBtn).performClick();
        TestHost.waitFor(() -> !fragment.searching && results.getAdapter().getItemCount() == 3);
        View tango = row(results, 0).itemView;
        // The badge must match this row's own title, which shows that rows reused from the earlier
        // results were bound again.
        assertEquals(text(tango, R.id.titleTxt).substring(0, 1), text(tango, R.id.leftLayout));

        root.findViewById(R.id.clearBtn).performClick();
        assertEquals("", box.getText().toString());
        // Clearing empties both the box and the results and brings the suggestions back.
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        TextView suggestion = (TextView) row(suggestions, 0).itemView.findViewById(R.id.titleTxt);
        // The first suggestion is read rather than assumed; the test only requires that a tap
        // copies it into the box and searches.
        String word = suggestion.getText().toString();
        suggestion.performClick();
        assertEquals(word, box.getText().toString());
        // Any count above one passes, because the results for the suggested word are not fixed
        // here.
        TestHost.waitFor(() -> !fragment.searching && results.getAdapter().getItemCount() > 1);

        box.setText("Zyxwv");
        root.findViewById(R.id.searchBtn).performClick();
        // The toast is polled together with the flag, so the wait ends only once the no-match
        // message has been shown.
        TestHost.waitFor(() -> !fragment.searching && "No data, please try to search other words.".equals(toast()));
        assertEquals(0, results.getAdapter().getItemCount());

        root.findViewById(R.id.backBtn).performClick();
        // Back returns to the home fragment.
        TestHost.waitFor(() -> content() instanceof MainFragment);
    }

    /** 30 s after a station starts, the service's search copies the new on-air text onto it and the views follow. */
    @Test
    public void nowPlayingRefreshUpdatesOnAirText() throws Exception {
        // A created MusicService receives the play request; it is destroyed in finally, since its
        // static fields are read across tests.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        try {
            row(activity.findViewById(R.id.list), 23).itemView.performClick();   // "Classic Rock"
            TestHost.waitFor(() -> content() instanceof RadioFragment && ((RadioFragment) content()).adapter != null);
            RadioFragment fragment = (RadioFragment) content();
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
            assertEquals("Sofia Rock FM", text(row(list, 0).itemView, R.id.titleTxt));
            row(list, 0).itemView.performClick();
            // Waits until the service's static currentItem is the very RadioItem object from the
            // list, so a change to its onAir shows in both the bar and the row.
            TestHost.waitFor(() -> MusicService.currentPair != null && MusicService.currentItem == fragment.items.items.get(0));
            assertTrue(MusicService.isPlaying());
            RadioItem playing = MusicService.currentItem;
            String before = playing.onAir;
            TextView barText = activity.findViewById(R.id.artistTxt);
            assertEquals(before, barText.getText().toString());

            // Moves the looper clock 30 s to reach the service's delayed refresh; the wait after
            // it covers the refresh finishing and changing onAir.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            TestHost.waitFor(() -> !before.equals(playing.onAir));
            assertTrue(playing.onAir.contains(" - "));
            assertEquals(playing.onAir, barText.getText().toString());
            frames();
            // A frame lets the list bind row 0 again with the new on-air text.
            assertEquals(playing.onAir, text(row(list, 0).itemView, R.id.playTxt));

            // And again 30 s later, while it still plays.
            String second = playing.onAir;
            // Another 30 s shows that the refresh repeats while the station plays, not just once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            TestHost.waitFor(() -> !second.equals(playing.onAir));
            assertTrue(MusicService.isPlaying());
            assertEquals(playing.onAir, barText.getText().toString());
        } finally {
            service.destroy();
        }
    }

    /**
     * Error paths of a category list: with no network and the directory unreachable it toasts
     * "No network!" and shows the empty view; a search with no result shows the empty view too.
     */
    @Test
    public void failedOrEmptySearchShowsEmptyView() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity check reports none.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String port = System.getProperty("http.proxyPort");
        // Binds a free loopback port and closes it at once, so the port refuses connections and
        // requests sent through the proxy fail to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            row(activity.findViewById(R.id.list), 1).itemView.performClick();
            TestHost.waitFor(() -> content() instanceof RadioFragment && ((RadioFragment) content()).adapter != null);
        } finally {
            // Restored as soon as the list is set up, before any assertion can fail.
            System.setProperty("http.proxyPort", port);
        }
        View root = content().getView();
        assertEquals("No network!", toast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.emptyLayout).getVisibility());
        // After the failure the loading view is hidden and only the empty view shows.
        assertEquals(View.GONE, root.findViewById(R.id.loadLayout).getVisibility());

        // Opens a list for a word with no match directly, without a tile.
        activity.replaceFragment(RadioFragment.newInstance(R.mipmap.home_img_01, "Zyxwv"), "radio");
        // Comparing views tells the new fragment apart from the failed one still in the container.
        TestHost.waitFor(() -> content() != null && content().getView() != root && content() instanceof RadioFragment
                && ((RadioFragment) content()).adapter != null);
        RadioFragment empty = (RadioFragment) content();
        // Zero items: nothing is found, so no footer row is shown either.
        assertEquals(0, empty.adapter.getItemCount());
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.emptyLayout).getVisibility());
    }

    /**
     * A directory whose pages after the first fail with status 500, the first holding 20 rows and
     * nothing playable: the search screen, a category list and a country list (two terms) each end
     * their run after one failed request per term.
     */
    @Test
    public void failingPageEndsTheRun() throws Exception {
        // 20 rows in an unplayable format make a full page that keeps no station, so the parser
        // reports more pages and the request for page 1 goes out.
        byte[] firstPage = page(20, "Ogg Vorbis", null).readAllBytes();
        AtomicInteger failed = new AtomicInteger();
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only requests whose query ends in page=0 succeed; every later page gets status 500
            // with no body (length -1) and is counted.
            if (exchange.getRequestURI().getQuery().endsWith("page=0")) {
                exchange.sendResponseHeaders(200, firstPage.length);
                exchange.getResponseBody().write(firstPage);
            } else {
                failed.incrementAndGet();
                exchange.sendResponseHeaders(500, -1);
            }
            // Closing ends the exchange so the client sees the complete response.
            exchange.close();
        });
        server.start();
        String port = System.getProperty("http.proxyPort");
        // Routes the app's directory requests through this server for the rest of the test.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            shadowOf(activity).clickMenuItem(R.id.mainSearch);
            TestHost.waitFor(() -> content() instanceof SearchFragment);
            SearchFragment search = (SearchFragment) content();
            ((EditText) search.getView().findViewById(R.id.searchEdit)).setText("Ogg");
            search.getView().findViewById(R.id.searchBtn).performClick();
            TestHost.waitFor(() -> !search.searching);
            // Exactly one failed request: the search stops at its first failing page and does not
            // retry it.
            assertEquals(1, failed.get());

            search.getView().findViewById(R.id.backBtn).performClick();
            TestHost.waitFor(() -> content() instanceof MainFragment);
            row(activity.findViewById(R.id.list), 0).itemView.performClick();
            TestHost.waitFor(() -> content() instanceof RadioFragment && ((RadioFragment) content()).adapter != null
                    && !((RadioFragment) content()).busy);
            // The category list adds one failed request: 1 + 1 = 2.
            assertEquals(2, failed.get());

            // A saved position makes the drawer entry open the Dominica list directly, without the
            // popup.
            AlarmPrefs.getInstance(activity).setCountryTitlePos(17);   // Dominica: "Dominica#Dominican"
            menuEntry(R.id.countryBtn);
            TestHost.waitFor(() -> content() instanceof RadioFragment && "Dominica".equals(((RadioFragment) content()).getCountryName())
                    && ((RadioFragment) content()).adapter != null && !((RadioFragment) content()).busy);
            // Each of the two terms fails once on its page 1: 2 + 2 = 4.
            assertEquals(4, failed.get());
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
    }

    /** One directory row as the directory page writes it. */
    private static String row(String name, String format) {
        // Builds one table row in the markup the parser reads: a name link, a bracketed listener
        // count, a description, an on-air line, tags, and a tune-in cell whose format paragraph
        // decides whether the station is playable.
        return "<tr><td class=\"description\"><p><span class=\"name\"><a href=\"http://www.x.example/\">" + name
                + "</a></span> <span class=\"listeners\">[7&#160;listeners]</span></p><p>About.</p>"
                + "<p><strong>On Air:</strong> A - B</p><ul class=\"tags\"><li><a href=\"/by_genre/Pop\">Pop</a></li></ul></td>"
                + "<td class=\"tune-in\"><p>Tune in:</p><p><a href=\"/listen/1/listen.m3u\">M3U</a></p>"
                + "<p class=\"format\"><a href=\"/by_format/x\">" + format + "</a></p></td></tr>\n";
    }

    /**
     * Writes the given number of rows, all in one format, and optionally one extra row in Ogg
     * Vorbis so that a page can hold an unplayable entry.
     */
    private static InputStream page(int rows, String format, String unplayableName) {
        StringBuilder html = new StringBuilder("<html><body><h2>Search results</h2>\n<table>\n");
        for (int i = 0; i < rows; i++)
            html.append(row("Station " + i, format));
        if (unplayableName != null)
            html.append(row(unplayableName, "Ogg Vorbis"));
        // Encoded as UTF-8 bytes, ready for parseHtmlTable or for an HTTP response body.
        return new ByteArrayInputStream(html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * parseHtmlTable: an unplayable format counts toward the 20 rows of a full page but is not
     * kept; 20 rows mean more pages, 19 do not.
     */
    @Test
    public void parseHtmlTableCountsRowsAndKeepsPlayableOnes() throws Exception {
        // A fragment that is never attached; parseHtmlTable adds to items, so that field is the
        // only setup needed.
        RadioFragment fragment = new RadioFragment();
        fragment.items = new RadioPlaylist();
        // 19 playable rows plus one unplayable row make 20 counted rows, so the result is true
        // (more pages) while only 19 are kept.
        assertTrue(fragment.parseHtmlTable(page(19, "MP3", "Ogg Station"), new String[8], 1, new StringBuilder()));
        assertEquals(19, fragment.items.items.size());
        for (RadioItem item : fragment.items.items)
            assertFalse(item.name.equals("Ogg Station"));
        fragment.items = new RadioPlaylist();
        // 19 rows alone are fewer than a full page, so the result is false.
        assertFalse(fragment.parseHtmlTable(page(19, "MP3", null), new String[8], 1, new StringBuilder()));
        assertEquals(19, fragment.items.items.size());
    }
}
