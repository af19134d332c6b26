package fenvaro.music.tool.radio.widget;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import fenvaro.music.tool.radio.FavoritesTest;
import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.TestHost;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.service.UpdateService;
import music.player.stream.radio.fm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play and list widgets, with Robolectric's AppWidgetManager as the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {
    /** The home screen updates every widget of a provider named by its component, as the system does. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private ServiceController<MusicService> service;
    private Application context;
    private MainActivity activity;
    private ShadowAppWidgetManager home;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
        activity = FavoritesTest.launch(context);
        home = shadowOf(AppWidgetManager.getInstance(context));
        // Each update builds the widget anew from its latest RemoteViews (as a restarted home screen
        // does), in an AppWidgetHostView, where a list's remote adapter applies.
        home.setAlwaysRecreateViewsDuringUpdate(true);
        shadowOf(context).clearStartedServices();
    }

    @After
    public void release() {
        if (MusicService.context != null) service.destroy();
        RadioDao.getInstance(context).close();
        ListWidget.appWidgetIds = null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a widget button and hands the service the intent its pending intent started. */
    private void tapIntoService(View widget, int id, String action) {
        widget.findViewById(id).performClick();
        Intent sent = shadowOf(context).getNextStartedService();
        assertEquals(action, sent.getAction());
        service.get().onStartCommand(sent, 0, 1);
    }

    /** "No radio playing", then the playing station; play/pause and favourite work (the icon also
     *  follows the bar's toggle); a tap opens the app. */
    @Test
    public void playWidget() throws Exception {
        int id = home.createWidget(PlayWidget.class, R.layout.widget_play);
        assertEquals("No radio playing", text(home.getViewFor(id), R.id.titleTxt));
        assertEquals(View.GONE, home.getViewFor(id).findViewById(R.id.playBtn).getVisibility());

        RadioItem item = FavoritesTest.playPopRow(activity, 0);
        View widget = home.getViewFor(id);
        assertEquals(item.name, text(widget, R.id.titleTxt));
        assertEquals(item.onAir, text(widget, R.id.artistTxt));
        assertEquals(R.mipmap.list_button_button01_on, icon(widget, R.id.playBtn));

        tapIntoService(widget, R.id.playBtn, "PLAY_PAUSE_ACTION");
        assertFalse(MusicService.isPlaying());
        assertEquals(R.mipmap.list_button_button01, icon(home.getViewFor(id), R.id.playBtn));
        tapIntoService(home.getViewFor(id), R.id.playBtn, "PLAY_PAUSE_ACTION");
        FavoritesTest.waitPlaying(item.name);

        tapIntoService(home.getViewFor(id), R.id.favoriteBtn, "FAVORITE_ACTION");
        assertTrue(RadioDao.getInstance(context).isFavorite(item.name));
        assertEquals(R.mipmap.list_icon01_on, icon(home.getViewFor(id), R.id.collectBtn));
        activity.findViewById(R.id.collectBtn).performClick();
        assertEquals(R.mipmap.list_icon01, icon(home.getViewFor(id), R.id.collectBtn));

        home.getViewFor(id).findViewById(R.id.mainLayout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    /** The list widget lists the favourites through UpdateService; a row's fill-in intent plays it; rows
     *  show their own station's initial after the favourites change. */
    @Test
    public void listWidget() throws Exception {
        RadioItem first = FavoritesTest.playPopRow(activity, 0);
        activity.findViewById(R.id.collectBtn).performClick();
        RadioItem second = FavoritesTest.playPopRow(activity, 2);
        activity.findViewById(R.id.collectBtn).performClick();

        int id = home.createWidget(ListWidget.class, R.layout.widget_list);
        tapIntoService(home.getViewFor(id), R.id.playBtn, "PLAY_PAUSE_ACTION");
        View widget = home.getViewFor(id);
        assertEquals(second.name, text(widget, R.id.titleTxt));
        ListView list = widget.findViewById(R.id.widget_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first.name, text(list.getAdapter().getView(0, null, list), R.id.titleTxt));

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(UpdateService.class).create().get()
                .onGetViewFactory(new Intent(context, UpdateService.class));
        factory.onCreate();
        RemoteViews rowViews = factory.getViewAt(0);
        // A row of a collection, as RemoteViewsService marks the rows it hands to the home screen.
        rowViews.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View row = rowViews.apply(context, list);
        RemoteViews.RemoteResponse response = (RemoteViews.RemoteResponse) row.getTag(com.android.internal.R.id.fillInIntent);
        ((PendingIntent) list.getTag()).send(context, 0, response.getLaunchOptions(row).first);
        Intent sent = shadowOf(context).getNextStartedService();
        assertEquals("PLAYFAVORITE_ACTION", sent.getAction());
        service.get().onStartCommand(sent, 0, 1);
        FavoritesTest.waitPlaying(first.name);
        assertTrue(MusicService.currentItem.favorite);

        RadioDao.getInstance(context).removeFavorite(first);
        factory.onDataSetChanged();
        assertEquals(second.name.substring(0, 1), text(factory.getViewAt(0).apply(context, list), R.id.leftLayout));
    }

    /** With MusicService gone, as in a new process: the play widget shows "No radio playing" and starts
     *  the service; the list widget's rows still come from the database through UpdateService. */
    @Test
    public void widgetsWithoutService() throws Exception {
        RadioItem item = FavoritesTest.playPopRow(activity, 0);
        activity.findViewById(R.id.collectBtn).performClick();
        service.destroy();
        RadioDao.getInstance(context).close();

        int play = home.createWidget(PlayWidget.class, R.layout.widget_play);
        assertEquals("No radio playing", text(home.getViewFor(play), R.id.titleTxt));
        assertEquals(MusicService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        int id = home.createWidget(ListWidget.class, R.layout.widget_list);
        ListView list = home.getViewFor(id).findViewById(R.id.widget_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(item.name, text(list.getAdapter().getView(0, null, list), R.id.titleTxt));
    }
}
