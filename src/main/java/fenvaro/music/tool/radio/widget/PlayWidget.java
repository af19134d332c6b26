/*
 * Builds the play widget's RemoteViews from MusicService's static state and pushes them to the
 * home screen. With nothing current, it shows a placeholder and hides the buttons. With a current
 * item or station, it shows titles, a favourite icon and a play icon, and wires the buttons to
 * MusicService actions. onUpdate makes sure the service is started, keeps the widget ids and
 * refreshes.
 */
package fenvaro.music.tool.radio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.service.MusicService;

import music.player.stream.radio.fm.R;

/**
 *
 * 管理和控制播放小部件的提供者类。
 * 继承自 @code AppWidgetProvider 类
 *
 */
public class PlayWidget extends AppWidgetProvider {

    /**
     * 定义 @code PlayWidget 的类名
     */
    public static final String TAG = PlayWidget.class.getSimpleName();
    /**
     * getInstance returns this shared object. It is not necessarily the object the system calls
     * onUpdate on.
     */
    private static PlayWidget instance;
    /**
     * Only set by onUpdate on the same object. While it is null, refreshViews updates every widget
     * of this provider class through a ComponentName.
     */
    private int[] appWidgetIds = null;

    public static synchronized PlayWidget getInstance() {
        if (instance == null) instance = new PlayWidget();
        return instance;
    }

    /**
     * 根据当前点播和广播的状态设置播放部件的视图
     *
     * @param context 从中访问用户界面和全局对象的上下文
     */
    public void refreshViews(Context context) {
        // The placeholder is shown only when there is neither an item nor a station.
        if (MusicService.currentItem == null && MusicService.currentStation == null) {
            // 检测正在播放的是否是点播和广播状态，若都为空，隐藏相应控件
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_play);
            views.setTextViewText(R.id.titleTxt, "No radio playing");
            views.setTextViewText(R.id.artistTxt, "");
            views.setViewVisibility(R.id.collectBtn, View.GONE);
            // Every tap in this state can only open MainActivity, because both buttons are hidden.
            views.setViewVisibility(R.id.playBtn, View.GONE);
            // 设置 @code views 来监视整个部分的单击事件，并返回主界面
            views.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
                // This reads appWidgetIds[0], so an empty, non-null id array would throw here.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[0], R.id.widget_list);
            } else {
                ComponentName thisWidget = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(thisWidget, views);
            }
        } else {

            // A fresh RemoteViews is built each time, and updateAppWidget replaces the whole
            // widget layout with it.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_play);

            // When isActive is set, currentItem must be non-null. Without a station (one that
            // failed to open) the item is shown, which the outer check then makes non-null.
            if (MusicService.isActive || MusicService.currentStation == null) {
                //更新正在点播的歌曲名称和作者名称
                views.setTextViewText(R.id.titleTxt, MusicService.currentItem.name);
                views.setTextViewText(R.id.artistTxt, MusicService.currentItem.onAir);
                //更新favorite图标
                views.setViewVisibility(R.id.collectBtn, View.VISIBLE);
                // The filled icon is used when the item is a favourite.
                views.setImageViewResource(R.id.collectBtn,
                        MusicService.currentItem.favorite ? R.mipmap.list_icon01_on : R.mipmap.list_icon01);
            } else {
                //更新正在广播的频道信息，隐藏favorite小部件
                views.setTextViewText(R.id.titleTxt, MusicService.currentStation.name);
                views.setTextViewText(R.id.artistTxt, MusicService.currentStation.language);
                // Stations get no favourite button.
                views.setViewVisibility(R.id.collectBtn, View.GONE);
            }
            //更新播放按钮图标
            views.setViewVisibility(R.id.playBtn, View.VISIBLE);
            // A paused player shows the plain icon and a playing one shows the "_on" icon.
            views.setImageViewResource(R.id.playBtn,
                    !MusicService.isPlaying() ? R.mipmap.list_button_button01 : R.mipmap.list_button_button01_on);

            // 当点击playBtn时，启动 @code MusicService 触发 @code onStartCommand ()
            // 通过action启动 @code PLAY_PAUSE_ACTION，执行播放暂停操作
            Intent playIntent = new Intent(context, MusicService.class);
            // MusicService receives this action string. The same request code and
            // FLAG_UPDATE_CURRENT are used for both service intents, but their actions differ, so
            // they stay as separate pending intents.
            playIntent.setAction("PLAY_PAUSE_ACTION");

            // 当执行点击事件 ( @code playBtn)时，通过IPC执行intent操作
            views.setOnClickPendingIntent(R.id.playBtn, PendingIntent.getService(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // 当点击favoriteBtn时，启动 @code MusicService 触发 @code onStartCommand()
            // 通过action启动 @code FAVORITE_ACTION，执行收藏操作
            Intent favoriteIntent = new Intent(context, MusicService.class);
            favoriteIntent.setAction("FAVORITE_ACTION");

            // 当执行点击事件 (favoriteBtn)时，通过IPC执行intent操作
            views.setOnClickPendingIntent(R.id.favoriteBtn, PendingIntent.getService(context, 0, favoriteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            //设置 @code views 来监视整个部分的单击事件，并返回主界面
            views.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Unlike the placeholder branch, this branch does not notify a list change.
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                ComponentName thisWidget = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(thisWidget, views);
            }
        }
    }

    /**
     * 在系统初始化小部件后被调用
     *
     * @param context          从中访问用户界面和全局对象的上下文
     * @param appWidgetManager the manager for all installed AppWidgets
     * @param appWidgetIds     the ids of all AppWidgets of this provider
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // If MusicService has no context yet, it is started first so the widget's buttons have a
        // service to reach.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (MusicService.context == null) {
            context.startService(new Intent(context, MusicService.class));
        }
        // These ids are stored before refreshViews so the refresh targets exactly the widgets the
        // system passed in.
        this.appWidgetIds = appWidgetIds;
        refreshViews(context);
    }
}
