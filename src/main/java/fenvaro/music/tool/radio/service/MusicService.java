/*
 * Android service whose static fields and static methods hold and drive radio playback for the
 * widgets, the notification and other callers. Playback has two modes chosen by isActive: true
 * means a StreamPlayer streams currentPair.url, and false means an Android MediaPlayer plays
 * currentStation; starting one mode stops or releases the other mode's player. onCreate sets the
 * static context, handlers and widget instances that the playback methods use, and onDestroy
 * releases both players and nulls them, so static calls need a created service. It also parses a
 * fetched HTML station table into radioItems and sizes stream buffers from the packed audioConfig.
 */
package fenvaro.music.tool.radio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import fenvaro.music.tool.radio.bean.NotificationInfo;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioPair;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.util.ConnectionFactory;
import fenvaro.music.tool.radio.util.ExecutorHolder;
import fenvaro.music.tool.radio.util.MainHandler;
import fenvaro.music.tool.radio.util.NotificationHelper;
import fenvaro.music.tool.radio.util.RadioEntry;
import fenvaro.music.tool.radio.util.StationParser;
import fenvaro.music.tool.radio.util.ToastHelper;
import fenvaro.music.tool.radio.widget.ListWidget;
import fenvaro.music.tool.radio.widget.PlayWidget;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MusicService extends Service {
    /**
     * Message codes handed to each new StreamPlayer together with playerHandler.
     */
    public static final int MSG_STREAM_ERROR = 283;
    public static final int MSG_STREAM_PREPARED = 284;
    public static final int MSG_STREAM_METADATA_UPDATE = 285;
    public static final int MSG_STREAM_URL_UPDATED = 286;
    /**
     * Prebuffer timeouts in milliseconds, chosen by getBufferTimeout.
     */
    public static final int SERVER_TIMEOUT_500MS = 500;
    public static final int SERVER_TIMEOUT_1S = 1000;
    public static final int SERVER_TIMEOUT_1500MS = 1500;
    public static final int SERVER_TIMEOUT_2S = 2000;
    public static final int SERVER_TIMEOUT_2500MS = 2500;
    /**
     * true selects StreamPlayer mode and false selects MediaPlayer mode; isPlaying and
     * onStartCommand follow it.
     */
    public static boolean isActive = true;
    /**
     * Filled by parseStationTable and emptied by fetchRelatedStations and onDestroy; it must be
     * non-null before parsing.
     */
    public static List<RadioItem> radioItems;
    public static RadioStation currentStation;
    public static RadioItem currentItem;
    public static RadioPair currentPair;
    static Handler mainHandler;
    static Runnable fetchRunnable = new LocalFileLoadTask();
    static ListWidget listWidget;
    static PlayWidget playWidget;
    /**
     * Set by playItem before its fetch task is queued; togglePlayback ignores presses while it is
     * true, and playStation clears it.
     */
    public static boolean isLoading = false;
    /**
     * The running service, set in onCreate and nulled in onDestroy.
     */
    public static Context context;
    static Runnable metaRefreshRunnable = new MetaRefreshTask();
    static MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener();
    static StreamPlayer player;
    private static MediaPlayer mediaPlayer;
    public static int trackBufferBytes;
    /**
     * Counts items that parseStationTable has added; parsing stops once it reaches 100.
     */
    static int itemCount;
    // Low four bits: buffer size index, next four bits: prebuffer timeout index.
    private static int audioConfig = 18;
    BroadcastReceiver controlReceiver;
    /**
     * Pre-incremented for each StreamPlayer, so the first player gets 1 and each later player a
     * new value.
     */
    private static int sessionCounter = 0;
    private static Handler playerHandler;

    public MusicService() {
        // The receiver is built per instance and registered in onCreate for the PlayWidget.TAG
        // action.
        controlReceiver = new WidgetActionReceiver(this);
    }

    /**
     * Index 2 and any index outside 0 to 7 fall to the default of 16384 bytes; for example, index
     * 5 gives 65536.
     */
    public static int getBufferSize(int index) {
        int size;
        switch (index) {
            case 0:
                size = 4096;
                break;
            case 1:
                size = 8192;
                break;
            case 3:
                size = 32768;
                break;
            case 4:
                size = 49152;
                break;
            case 5:
                size = 65536;
                break;
            case 6:
                size = 131072;
                break;
            case 7:
                size = 262144;
                break;
            default:
                size = 16384;
                break;
        }

        return size;
    }

    /**
     * Needs onCreate to have run, because both widgets and context are set there.
     */
    public static void refreshWidgets() {
        playWidget.refreshViews(context);
        listWidget.setupList(context);
    }

    /**
     * Any playing stream is stopped first. currentItem changes only when there is a network, so
     * the same item can be chosen again once it is back. isLoading is set before the task is
     * queued, so togglePlayback ignores presses while loading.
     */
    public static void playItem(RadioItem radioItem) {
        // Choosing the item that is already current only stops the stream; the stream is not
        // restarted.
        pauseStream();
        if (currentItem != radioItem) {

            if (!ConnectionFactory.isNetworkAvailable(context)) {
                ToastHelper.showShortToast("No network");
                // The widgets are refreshed after the error broadcast so they redraw against it.
                context.sendBroadcast(new Intent("error_action"));
                playWidget.refreshViews(context);
                listWidget.refreshViews(context);
            } else {
                currentItem = radioItem;
                isLoading = true;
                ExecutorHolder.getExecutor().execute(fetchRunnable);
            }
        }
    }

    /**
     * Switches to MediaPlayer mode: any StreamPlayer is released, the pending refresh is cancelled
     * and isActive is cleared. The same station toggles pause and resume; a different station
     * resets the player and prepares it synchronously on the calling thread.
     */
    public static void playStation(RadioStation radioStation) {
        if (radioStation != null) {
            if (player != null) {
                player.pause();
                player.release();
                player = null;
            }

            mainHandler.removeCallbacks(metaRefreshRunnable);
            isActive = false;
            isLoading = false;
            if (mediaPlayer == null) {
                // MediaPlayer.create prepares the player and returns null if that fails, which the
                // next check handles.
                mediaPlayer = MediaPlayer.create(context, Uri.parse(radioStation.url));
                if (mediaPlayer == null) {
                    NotificationHelper.showNotification(context, new NotificationInfo(radioStation.name, radioStation.language, false));
                    context.sendBroadcast(new Intent("error_action"));
                    playWidget.refreshViews(context);
                    listWidget.refreshViews(context);
                    ToastHelper.showShortToast("Error, please try to choose other one!");
                    return;
                }

                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.start();
                NotificationHelper.showNotification(context, new NotificationInfo(radioStation.name, radioStation.language, true));
            } else if (currentStation != radioStation) {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                // reset returns the player to idle, so it can accept a new data source.
                mediaPlayer.reset();

                try {
                    mediaPlayer.setDataSource(radioStation.url);
                    // prepare blocks the calling thread until the stream is ready or fails.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    NotificationHelper.showNotification(context, new NotificationInfo(radioStation.name, radioStation.language, true));
                } catch (IOException e) {
                    NotificationHelper.showNotification(context, new NotificationInfo(radioStation.name, radioStation.language, false));
                    context.sendBroadcast(new Intent("error_action"));
                    playWidget.refreshViews(context);
                    listWidget.refreshViews(context);
                    ToastHelper.showShortToast("Initializer the mediaplayer fail.");
                    // Nothing is prepared, so a later call with this station sets it up again.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    currentStation = null;
                    return;
                }
            } else {
                // Only the resume branch broadcasts play_action and refreshes the widgets; the
                // pause branch just updates the notification.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    NotificationHelper.showNotification(context, new NotificationInfo(radioStation.name, radioStation.language, true));
                    context.sendBroadcast(new Intent("play_action"));
                    playWidget.refreshViews(context);
                    listWidget.refreshViews(context);
                } else {
                    mediaPlayer.pause();
                    NotificationHelper.showNotification(context, new NotificationInfo(radioStation.name, radioStation.language, false));
                }
            }

            // The IOException path returns before this line, so only a prepared station takes the
            // pause/resume branch on a later call.
            currentStation = radioStation;
        }
    }

    /**
     * Builds a StreamResolveCallback sized to length and, when getPair is set, fills its items
     * with RadioPair values taken from inactive entries. The method returns early when there is
     * neither a non-empty array nor an iterator, or when length is not positive. length is clamped
     * to the array size, so 10 requested with 3 entries gives 3. reset is true only when both less
     * and shuffle are.
     */
    public static void fillItems(RadioEntry[] radioEntries, Iterator<RadioEntry> iterator, int length, boolean shuffle, boolean less, boolean getPair, boolean append) {

        if (!((radioEntries != null && radioEntries.length != 0 || iterator != null) && length > 0))
            return;

        if (radioEntries != null && length > radioEntries.length)
            length = radioEntries.length;

        if (length <= 0)
            return;

        boolean reset = less && shuffle;
        StreamResolveCallback callback = new StreamResolveCallback(length, reset, shuffle, append);

        if (getPair) {
            int i = 0;

            // Without an array, the loop also ends when the iterator runs out.
            for (int j = 0; j < length && (radioEntries != null || iterator.hasNext()); j++) {
                // Only inactive entries are stored; i counts stored pairs while j scans the
                // entries, taken from the array or, without one, from the iterator.
                RadioEntry entry = radioEntries != null ? radioEntries[j] : iterator.next();
                if (!entry.active) {
                    callback.items[i] = new RadioPair(entry.key, entry.title);
                    i++;
                    // Posts message 1792 with the count i to the callback after the 1st, 5th, 9th
                    // and each fourth stored pair after that.
                    if ((i & 3) == 1) {
                        MainHandler.postMessage(callback, 1792, i, 0);
                    }
                }
            }
        }
    }

    /**
     * Scans the stream up to the end of the first h2 heading, then parses the rest as relaxed XML
     * until the document ends, a closing table tag arrives or itemCount reaches 100. Each tr start
     * tag goes to StationParser.parseRow. A result of 1 turns args[0] to args[7] into a RadioItem
     * added to radioItems; 0 only counts the row; any other result skips the row uncounted.
     * Returns true once 20 or more rows were counted, so args needs at least eight slots.
     */
    public static boolean parseStationTable(InputStream inputStream, String[] args, int index, StringBuilder stringBuilder) throws IOException {
        int input = 0;
        int rowCount = 0;
        boolean result = false;

        // Skip past the first "<h2>" and its closing "</h2>"; the station table follows.
        do {
            // read returns -1 at end of stream, which ends the search with input negative.
            if (input < 0)
                break;
            input = inputStream.read();
            if (input != '<')
                continue;
            input = inputStream.read();
            if (input != 'h')
                continue;
            input = inputStream.read();
            if (input != '2')
                continue;
            input = inputStream.read();
            if (input != '>')
                continue;

            break;
        } while (true);

        // When no h2 is found, the stream is exhausted and false is returned.
        if (input >= 0) {
            do {
                if (input < 0)
                    break;

                input = inputStream.read();
                if (input != '<')
                    continue;
                input = inputStream.read();
                if (input != '/')
                    continue;
                input = inputStream.read();
                if (input != 'h')
                    continue;
                input = inputStream.read();
                if (input != '2')
                    continue;
                input = inputStream.read();
                if (input != '>')
                    continue;

                break;
            } while (true);

            if (input >= 0) {
                try {
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(inputStream, "UTF-8");
                    // Relaxed mode lets the pull parser accept HTML that is not well-formed XML.
                    parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);

                    while (true) {
                        int eventType = parser.nextToken();
                        if (eventType == XmlPullParser.END_DOCUMENT || itemCount >= 100
                                || eventType == XmlPullParser.END_TAG && parser.getName().equals("table"))
                            break;

                        if (eventType == XmlPullParser.START_TAG && parser.getName().equals("tr")) {
                            switch (StationParser.parseRow(parser, args, stringBuilder)) {
                                case 0:
                                    break;
                                case 1:
                                    RadioItem radioItem = new RadioItem();
                                    radioItem.name = args[0];
                                    radioItem.url = args[1];
                                    radioItem.type = args[2];
                                    radioItem.listeners = args[3];
                                    radioItem.description = args[4];
                                    radioItem.onAir = args[5];
                                    radioItem.tags = args[6];
                                    radioItem.m3uUrl = args[7];
                                    radioItems.add(radioItem);
                                    itemCount++;
                                    break;
                                default:
                                    // continue skips rowCount++ for rows that parseRow neither
                                    // accepts nor counts.
                                    continue;
                            }
                            rowCount++;
                        }
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (rowCount >= 20) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Index 1 and any unlisted index give 1000 ms; for example, index 3 gives 2000 ms.
     */
    public static int getBufferTimeout(int typeIndex) {
        int timeout;
        switch (typeIndex) {
            case 0:
                timeout = SERVER_TIMEOUT_500MS;
                break;
            case 2:
                timeout = SERVER_TIMEOUT_1500MS;
                break;
            case 3:
                timeout = SERVER_TIMEOUT_2S;
                break;
            case 4:
                timeout = SERVER_TIMEOUT_2500MS;
                break;
            default:
                timeout = SERVER_TIMEOUT_1S;
                break;
        }

        return timeout;
    }

    /**
     * Stream-mode play and pause. With no player (none made yet, or one released by pauseStream),
     * a new StreamPlayer is built for currentPair.url, using the buffer size and prebuffer timeout
     * from audioConfig; otherwise the existing player is paused or resumed. currentItem must be
     * set whenever currentPair is, because the notification reads its name. The else branch is
     * reached both when there is no network and when currentPair is null.
     */
    public static void togglePlayback(){
        if(ConnectionFactory.isNetworkAvailable(context) && MusicService.currentPair != null) {
            if (!MusicService.isLoading) {
                if (player == null) {
                    try {
                        player = new StreamPlayer(playerHandler, MSG_STREAM_ERROR, MSG_STREAM_PREPARED, MSG_STREAM_METADATA_UPDATE, MSG_STREAM_URL_UPDATED, 0, ++sessionCounter, getBufferSize(getBufferIndex()), getBufferTimeout(getPrebufferIndex()), 0, currentPair.url);

                        player.start();
                        player.setVolume(1f, 1f);
                        context.sendBroadcast(new Intent("play_action"));
                        playWidget.refreshViews(context);
                        listWidget.refreshViews(context);
                        NotificationHelper.showNotification(context, new NotificationInfo(MusicService.currentItem.name, currentItem.onAir, true));
                    } catch (IOException e) {
                        context.sendBroadcast(new Intent("error_action"));
                    }
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                        context.sendBroadcast(new Intent("pause_action"));
                        playWidget.refreshViews(context);
                        listWidget.refreshViews(context);
                        NotificationHelper.showNotification(context, new NotificationInfo(MusicService.currentItem.name, currentItem.onAir, false));
                    } else {
                        player.start();
                        context.sendBroadcast(new Intent("play_action"));
                        playWidget.refreshViews(context);
                        listWidget.refreshViews(context);
                        NotificationHelper.showNotification(context, new NotificationInfo(MusicService.currentItem.name, currentItem.onAir, true));
                    }
                }

            }
        }else {
            ToastHelper.showShortToast("No network");
            context.sendBroadcast(new Intent("error_action"));
            playWidget.refreshViews(context);
            listWidget.refreshViews(context);
        }
    }

    /**
     * Switches to stream mode for radioPair: a playing MediaPlayer is stopped, any StreamPlayer is
     * released and a new one is started. currentItem and currentPair change only after start
     * returns, so on IOException they keep their previous values. A null pair does nothing.
     */
    static void playStreamItem(RadioItem radioItem,RadioPair radioPair){
        if (radioPair != null) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                // A stopped player must be prepared again before the station can resume.
                currentStation = null;
            }

            if (player != null) {
                player.pause();
                player.release();
                player = null;
            }

            isActive = true;

            try {
                player = new StreamPlayer(playerHandler, MSG_STREAM_ERROR, MSG_STREAM_PREPARED,
                        MSG_STREAM_METADATA_UPDATE, MSG_STREAM_URL_UPDATED, 0, ++sessionCounter,
                        getBufferSize(getBufferIndex()), getBufferTimeout(getPrebufferIndex()),
                        0, radioPair.url);

                player.start();
                player.setVolume(1f, 1f);
                currentItem = radioItem;
                currentPair = radioPair;
                NotificationHelper.showNotification(context, new NotificationInfo(MusicService.currentItem.name, MusicService.currentItem.onAir, false));
                // The pending refresh is removed first, so only one is queued, firing 30 s after
                // this start.
                mainHandler.removeCallbacks(metaRefreshRunnable);
                mainHandler.postDelayed(metaRefreshRunnable, 30000);
                context.sendBroadcast(new Intent("play_action"));
                playWidget.refreshViews(context);
                listWidget.refreshViews(context);
            } catch (IOException e) {
                context.sendBroadcast(new Intent("error_action"));
                playWidget.refreshViews(context);
                listWidget.refreshViews(context);
            }

        }
    }

    /**
     * currentStation must be non-null whenever mediaPlayer exists while isActive is clear.
     */
    public static void toggleLocalPlayback() {
        // Reached from onStartCommand when isActive is clear; it does nothing while no MediaPlayer
        // exists.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                context.sendBroadcast(new Intent("pause_action"));
                playWidget.refreshViews(context);
                listWidget.refreshViews(context);
                NotificationHelper.showNotification(context,
                        new NotificationInfo(currentStation.name, currentStation.language, false));
            } else {
                mediaPlayer.start();
                context.sendBroadcast(new Intent("play_action"));
                playWidget.refreshViews(context);
                listWidget.refreshViews(context);
                NotificationHelper.showNotification(context,
                        new NotificationInfo(currentStation.name, currentStation.language, true));
            }
        }
    }

    /**
     * Releases the StreamPlayer only while it is playing, so togglePlayback builds a new one next
     * time; a paused player is kept as it is.
     */
    public static void pauseStream() {
        if (player != null && player.isPlaying()) {
            player.pause();
            player.release();
            player = null;
            context.sendBroadcast(new Intent("pause_action"));
        }
    }

    public static void stopLocalPlayer() {
        // Releases only while playing, so a paused MediaPlayer stays prepared. The next station
        // gets a new player, and the toggles find nothing to resume.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentStation = null;
            context.sendBroadcast(new Intent("pause_action"));
        }
    }

    static void setStreamVolume(int streamVolume) {
        player.setVolume(1f, 1f);
    }

    public static boolean isPlaying() {
        // Returns false when both players are null; otherwise isActive decides which player is
        // asked, and a released stream player (null) is not playing.
        if (player == null && mediaPlayer == null)
            return false;

        if (isActive) {
            return player != null && player.isPlaying();
        }
        return mediaPlayer.isPlaying();

    }

    /**
     * Reads the favourite list from RadioDao through the static context, so it needs a created
     * service.
     */
    public static ArrayList<RadioItem> getFavorites() {
        return RadioDao.getInstance(context).getFavoriteList();
    }

    /**
     * With audioConfig 18 (0x12) this is 2, which getBufferSize maps to 16384 bytes.
     */
    public static int getBufferIndex() {
        return audioConfig & 0xF;
    }

    /**
     * With audioConfig 18 (0x12) this is 1, which getBufferTimeout maps to 1000 ms.
     */
    public static int getPrebufferIndex() {
        return (audioConfig >>> 4) & 0xF;
    }

    /**
     * Runs only with a network and a currentItem; radioItems is created or emptied before the
     * search task is queued, so the task starts with an empty list.
     */
    static void fetchRelatedStations() {
        if (ConnectionFactory.isNetworkAvailable(context) && MusicService.currentItem != null) {

            if (radioItems == null)
                radioItems = new ArrayList<>();
            else
                radioItems.clear();

            ExecutorHolder.getExecutor().execute(new RadioSearchTask());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * new Handler() binds to the main looper because onCreate runs on the main thread, so
     * metaRefreshRunnable runs there. The statics are set before the receiver is registered, so a
     * broadcast it handles finds them set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = MusicService.this;

        playerHandler = new PlaybackMessageHandler();
        mainHandler = new Handler();
        MainHandler.getInstance();
        playWidget = PlayWidget.getInstance();
        listWidget = ListWidget.getInstance();

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayWidget.TAG);
        registerReceiver(controlReceiver, filter);
    }

    /**
     * Unregisters the receiver and removes the pending refresh first, then releases both players
     * and nulls the shared statics; static calls made after this and before the next onCreate meet
     * a null context and null widgets.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(controlReceiver);

        mainHandler.removeCallbacks(metaRefreshRunnable);

        NotificationHelper.cancelNotification(context);

        if (player != null) {
            player.release();
            player = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (radioItems != null) radioItems.clear();

        radioItems = null;
        currentItem = null;
        currentStation = null;
        currentPair = null;
        context = null;
        playWidget = null;
        listWidget = null;
    }

    /**
     * PLAY_PAUSE_ACTION toggles whichever player isActive selects. FAVORITE_ACTION flips and
     * stores the current item's favourite state, in stream mode only. PLAYFAVORITE_ACTION plays
     * the favourite with the given id, and a missing or non-positive id is ignored. START_STICKY
     * asks the system to restart the service after it is killed, possibly with a null intent,
     * which the first check handles.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            if (intent.getAction() != null) {
                String action = intent.getAction();

                if (action.equals("PLAY_PAUSE_ACTION")) {
                    if (isActive)
                        togglePlayback();
                    else
                        toggleLocalPlayback();
                } else if (action.equals("FAVORITE_ACTION")) {
                    if (isActive && currentItem != null) {
                        // The flag is flipped first, so its new value decides whether the item is
                        // added or removed.
                        currentItem.favorite = !currentItem.favorite;
                        if (currentItem.favorite) {
                            RadioDao.getInstance(getApplicationContext()).addFavorite(currentItem);
                        } else {
                            RadioDao.getInstance(getApplicationContext()).removeFavorite(currentItem);
                        }
                        playWidget.refreshViews(getApplicationContext());
                        listWidget.setupList(getApplicationContext());
                    }
                } else if (action.equals("PLAYFAVORITE_ACTION")) {
                    int id = intent.getIntExtra("id", 0);
                    if (id > 0) {
                        playItem(RadioDao.getInstance(getApplicationContext()).findFavorite(id));
                    }
                }
            }
        }

        return START_STICKY;
    }

}
