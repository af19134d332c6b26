/*
 * Drives a station search screen. Typing switches between a grid of random genre suggestions and a
 * results list. A search hands the shared SearchRunnable to a worker, which fetches result pages
 * and feeds them through parseResultPage into searchResult. SearchResultRunnable then runs on the
 * UI thread to hide the loading view, clear searching and refresh resultAdapter. The searching
 * flag is shared by both threads and keeps more than one run from starting. onActivityCreated has
 * to run before any search, because it creates searchResult and resultAdapter.
 */
package fenvaro.music.tool.radio.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.adapter.listener.LoadListener;
import fenvaro.music.tool.radio.adapter.listener.OnItemLongClickListener;
import fenvaro.music.tool.radio.adapter.listener.OnRemoveListener;
import fenvaro.music.tool.radio.adapter.RadioItemAdapter;
import fenvaro.music.tool.radio.adapter.SearchHistroyAdapter;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ExecutorHolder;
import fenvaro.music.tool.radio.util.RadioUtils;
import fenvaro.music.tool.radio.util.StationParser;
import fenvaro.music.tool.radio.util.ToastHelper;
import fenvaro.music.tool.radio.view.ListOnScrollListener;

import java.io.IOException;
import java.io.InputStream;

import music.player.stream.radio.fm.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchFragment extends BaseFragment implements View.OnClickListener, OnRemoveListener, LoadListener {

    private RecyclerView searchList;  //结果列表
    View loadLayout;   //等待布局
    RecyclerView historyList;   //搜索历史列表
    EditText searchEdit;  //搜索框
    ImageView clearButton;  //清空按钮
    RadioItemAdapter resultAdapter;   //结果适配器

    /**
     * Rows turned into items during the current run. SearchRunnable zeroes it when a run starts
     * and stops fetching pages once it reaches 10, and parseResultPage stops reading once it
     * reaches 100.
     */
    int resultCount;
    /**
     * Holds the HTTP status while a run is going. When the run ends it holds 0 after a normal
     * finish, or -1 if an exception was caught.
     */
    int responseCode;
    /**
     * Set on the worker thread when a run starts and cleared on the UI thread by
     * SearchResultRunnable. onLoad and suggestion taps do nothing while it is true.
     */
    boolean searching;

    /**
     * Created in onActivityCreated and shared with resultAdapter, so items appended by
     * parseResultPage show once the adapter is notified; page and hasMore carry the paging state
     * between runs.
     */
    RadioPlaylist searchResult;   //结果列表

    /**
     * A single SearchRunnable instance serves every run, whether it is started on the executor by
     * performSearch or on a new thread by onLoad.
     */
    Runnable searchRunnable = new SearchRunnable(this);

    /**
     * Last tapped result, set by SearchResultClickListener before it tries to play it.
     */
    RadioItem selectedItem = null;
    /**
     * Search text captured by performSearch and read by the worker for each request, so later
     * pages follow the last submitted word even if the box has changed since.
     */
    String keyword;

    /**
     * Both result listeners are created with the fragment and attached to resultAdapter in
     * onActivityCreated, the long-click one as the footer listener.
     */
    ItemClickListener resultClickListener = new SearchResultClickListener(this);

    OnItemLongClickListener resultLongClickListener = new SearchResultLongClickListener(this);

    private View searchBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and finds views. The adapters and listeners that need
        // searchResult are set up later in onActivityCreated, and the loading view starts hidden.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        super.setupBars(view, false);
        view.findViewById(R.id.searchBtn).setOnClickListener(this);
        view.findViewById(R.id.backBtn).setOnClickListener(this);

        searchBar = view.findViewById(R.id.itoolbar);
        // The toolbar takes the current theme colour from AlarmPrefs, the same value
        // onThemeChanged applies again to both bars.
        searchBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());

        loadLayout = view.findViewById(R.id.loadLayout);
        loadLayout.setVisibility(View.GONE);
        searchList = (RecyclerView) view.findViewById(R.id.searchList);
        historyList = (RecyclerView) view.findViewById(R.id.historyList);
        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        clearButton = (ImageView) view.findViewById(R.id.clearBtn);
        clearButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onThemeChanged() {
        statusBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
        searchBar.setBackgroundColor(AlarmPrefs.getInstance(getActivity()).getCurrentColor());
    }

    /**
     * Starts a fresh search for the box's text. Paging and the shown results are reset, the
     * keyword is recorded, the loading view appears and the shared runnable goes to the executor.
     * An empty box only shows a toast.
     */
    final void performSearch() {
        // As with a suggestion, a search is not started while another run is active.
        if (searching)
            return;
        String word = searchEdit.getText().toString();
        if (word.length() > 0) {
            // SearchRunnable increments page before each request, so -1 makes the first
            // request ask for page 0.
            searchResult.page = -1;
            resultAdapter.clearItems();
            // keyword is set before the runnable is submitted, since the worker reads it to build
            // each request URL.
            keyword = word;
            loadLayout.setVisibility(View.VISIBLE);
            // Set here, not only by the worker, so a second press finds the run active.
            searching = true;
            ExecutorHolder.getExecutor().execute(searchRunnable);
        } else {
            ToastHelper.showShortToast("The title cannot be empty!");
        }
    }

    /**
     * Reads one result page from the raw stream. Bytes are skipped up to the end of the first h2
     * element, and then an XmlPullParser in relaxed mode reads the rest, turning each tr row into
     * a RadioItem appended to searchResult. rowContent and token are scratch buffers handed to
     * StationParser.parseRow. The return value says whether another page is likely.
     */
    public boolean parseResultPage(InputStream in, String[] rowContent, int curPage, StringBuilder token) throws IOException {
        // c holds the last byte read; -1 means the stream ended, which stops both scans and makes
        // the method return false.
        int c = 0;
        int rowCount = 0;
        // skip to the first <h2>
        while (c >= 0) {
            c = in.read();
            // Each check consumes its byte, so a byte that breaks the pattern is not re-examined
            // as the start of a new tag.
            if (c == '<') {
                c = in.read();
                if (c == 'h') {
                    c = in.read();
                    if (c == '2') {
                        c = in.read();
                        if (c == '>')
                            break;
                    }
                }
            }
        }
        // Reached with c >= 0 only when an opening h2 tag was found.
        if (c >= 0) {
            // then past its closing </h2>
            while (c >= 0) {
                c = in.read();
                if (c == '<') {
                    c = in.read();
                    if (c == '/') {
                        c = in.read();
                        if (c == 'h') {
                            c = in.read();
                            if (c == '2') {
                                c = in.read();
                                if (c == '>')
                                    break;
                            }
                        }
                    }
                }
            }
            // The parser starts right after the closing h2 tag. Relaxed mode lets loose HTML
            // markup through instead of failing at the first malformed construct.
            if (c >= 0) {
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(in, "UTF-8");
                    parser.setFeature(Xml.FEATURE_RELAXED, true);
                    int type;
                    // Parsing stops at the end of the document, at the first closing table tag, or
                    // once resultCount reaches 100 across the whole run.
                    while ((type = parser.nextToken()) != XmlPullParser.END_DOCUMENT) {
                        if (resultCount >= 100) {    //目前只获取100条记录
                            break;
                        } else if (type == XmlPullParser.END_TAG && parser.getName().equals("table")) {
                            break;
                        } else if (type == XmlPullParser.START_TAG && parser.getName().equals("tr")) {
                            // A result of 1 means a full station row, filled into rowContent in
                            // the order name, url, type, listeners, description, on-air, tags, m3u
                            // URL. A result of 0 is a row that counts toward the page size but
                            // adds no item, and any other value is ignored.
                            switch (StationParser.parseRow(parser, rowContent, token)) {
                                case 1:
                                    RadioItem item = new RadioItem();
                                    item.name = rowContent[0];
                                    item.url = rowContent[1];
                                    item.type = rowContent[2];
                                    item.listeners = rowContent[3];
                                    item.description = rowContent[4];
                                    item.onAir = rowContent[5];
                                    item.tags = rowContent[6];
                                    item.m3uUrl = rowContent[7];
                                    searchResult.items.add(item);
                                    resultCount++;
                                    // rowCount is per page while resultCount spans the run; a
                                    // second page of 20 station rows gives rowCount 20 and
                                    // resultCount 40.
                                    rowCount++;
                                    break;
                                case 0:
                                    rowCount++;
                                    break;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any parse failure is only printed. Rows already added are kept, and the
                    // return value uses the rows counted so far.
                    e.printStackTrace();
                }
                // another page is expected only when this one had at least 20 rows
                return rowCount >= 20;
            }
            // Without a closing h2 tag no rows are read, and paging stops.
            return false;
        }
        return false;
    }

    // loads the next result page when the list is scrolled to its end
    @Override
    public void onLoad() {
        // Unlike performSearch, this starts a plain Thread and does not reset page, so
        // the next request asks for the page after the last one fetched.
        if (!searching) {
            if (searchResult.hasMore) {
                // Set before the thread starts, so a second scroll callback finds the run active.
                searching = true;
                // Each load starts a new Thread with the shared runnable. Because SearchRunnable
                // zeroes resultCount, a load keeps fetching pages until it has 10 more rows or the
                // pages run out.
                new Thread(searchRunnable).start();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Builds the list state once the views exist. searchResult and resultAdapter are created
        // here, so performSearch, onLoad and SearchTextWatcher must not run before this.
        super.onActivityCreated(savedInstanceState);
        searchList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        searchList.setLayoutManager(manager);
        // The scroll listener receives this fragment as its LoadListener, so its callbacks reach
        // onLoad.
        searchList.setOnScrollListener(new ListOnScrollListener(manager, this));
        searchResult = new RadioPlaylist();
        resultAdapter = new RadioItemAdapter(getActivity(), searchResult);
        resultAdapter.setFooterListener(resultLongClickListener);
        resultAdapter.setListener(resultClickListener);
        searchList.setAdapter(resultAdapter);
        historyList.setHasFixedSize(true);
        historyList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The suggestion grid shows genres from RadioUtils.randomGenres in three columns, and a
        // tap there fills the box and searches.
        SearchHistroyAdapter historyAdapter = new SearchHistroyAdapter(RadioUtils.randomGenres());
        historyAdapter.setItemClickListener(new SearchHistoryClickListener(this, historyAdapter));
        historyList.setAdapter(historyAdapter);
        // The watcher and the editor listener are attached last, after searchResult and
        // resultAdapter exist, because the watcher touches both.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment. Clear empties the box, which through SearchTextWatcher drops
        // the results and shows the suggestions again. Search hides the keyboard and then calls
        // performSearch.
        switch (v.getId()) {
            case R.id.backBtn:
                getFragmentManager().popBackStack();
                break;
            case R.id.clearBtn:
                searchEdit.setText("");
                break;
            case R.id.searchBtn:
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                performSearch();
                break;
        }
    }
}
