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
import fenvaro.music.tool.radio.service.UpdateService;

import music.player.stream.radio.fm.R;

/**
 *
 * 管理和控制列表小部件的提供者类。
 * 继承自 @code AppWidgetProvider 类
 *
 */
public class ListWidget extends AppWidgetProvider {

    /**
     * 定义 @code ListWidget 的类名
     */
    public static final String TAG = ListWidget.class.getSimpleName();
    /**
     * Shared instance for callers outside a broadcast. The system creates its own instances to
     * deliver onUpdate.
     */
    private static ListWidget instance;

    /**
     * Static, so ids stored by a system-created instance in onUpdate are seen through
     * getInstance(). It is null until the first onUpdate.
     */
    public static int[] appWidgetIds = null;

    public static synchronized ListWidget getInstance() {
        if (instance == null) instance = new ListWidget();
        return instance;
    }

    /**
     * 根据当前点播和广播的状态设置列表部件的视图
     *
     * @param context 从中访问用户界面和全局对象的上下文
     */
    public void refreshViews(Context context) {
        // Shows a placeholder only when neither an item nor a station is set.
        if (MusicService.currentItem == null && MusicService.currentStation == null) {
            // 检测正在播放的是否是点播和广播状态，若都为空，隐藏相应控件
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
            views.setTextViewText(R.id.titleTxt, "No radio playing");
            views.setTextViewText(R.id.artistTxt, "");
            views.setViewVisibility(R.id.collectBtn, View.GONE);
            views.setViewVisibility(R.id.playBtn, View.GONE);
            // 设置 @code views 来监视整个部分的单击事件，并返回主界面
            views.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            // The list goes into the same update, which replaces everything the widget showed.
            setupList(context, views);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
                // Refreshes list data only for the first id. Callers rely on the array being
                // non-empty whenever it is non-null.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[0], R.id.widget_list);
            } else {
                // Without stored ids, every widget of this provider is updated by its component
                // name.
                ComponentName thisWidget = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(thisWidget, views);
            }
        } else {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);

            // When isActive is set, currentItem must be non-null. Without a station (one that
            // failed to open) the item is shown, which the outer check then makes non-null.
            if (MusicService.isActive || MusicService.currentStation == null) {
                // 更新正在点播的歌曲名称和作者名称
                views.setTextViewText(R.id.titleTxt, MusicService.currentItem.name);
                views.setTextViewText(R.id.artistTxt, MusicService.currentItem.onAir);
                // 更新favorite图标
                views.setViewVisibility(R.id.collectBtn, View.VISIBLE);
                views.setImageViewResource(R.id.collectBtn,
                        MusicService.currentItem.favorite ? R.mipmap.list_icon01_on : R.mipmap.list_icon01);
            } else {
                // 更新正在广播的频道信息，隐藏favorite小部件
                views.setTextViewText(R.id.titleTxt, MusicService.currentStation.name);
                views.setTextViewText(R.id.artistTxt, MusicService.currentStation.language);
                views.setViewVisibility(R.id.collectBtn, View.GONE);
            }
            // 更新播放按钮图标
            views.setViewVisibility(R.id.playBtn, View.VISIBLE);
            views.setImageViewResource(R.id.playBtn,
                    !MusicService.isPlaying() ? R.mipmap.list_button_button01 : R.mipmap.list_button_button01_on);

            // 当点击playBtn时，启动 @code MusicService 触发 @code onStartCommand ()
            // 通过action启动 @code PLAY_PAUSE_ACTION，执行播放暂停操作
            Intent playIntent = new Intent(context, MusicService.class);
            // These action strings must match the ones MusicService handles in onStartCommand.
            playIntent.setAction("PLAY_PAUSE_ACTION");

            // 当执行点击事件 ( @code playBtn)时，通过IPC执行intent操作
            views.setOnClickPendingIntent(R.id.playBtn, PendingIntent.getService(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // 当点击favoriteBtn时，启动 @code MusicService 触发 @code onStartCommand()
            // 通过action启动 @code FAVORITE_ACTION，执行收藏操作
            Intent favoriteIntent = new Intent(context, MusicService.class);
            // This intent differs from playIntent only by action. Actions take part in
            // PendingIntent matching, so the two stay distinct despite sharing request code 0.
            favoriteIntent.setAction("FAVORITE_ACTION");

            // 当执行点击事件(favoriteBtn)时，通过IPC执行intent操作
            views.setOnClickPendingIntent(R.id.favoriteBtn, PendingIntent.getService(context, 0, favoriteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // 设置 @code views 来监视整个部分的单击事件，并返回主界面
            views.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            setupList(context, views);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[0], R.id.widget_list);
            } else {
                ComponentName thisWidget = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(thisWidget, views);
            }
        }
    }

    /**
     * 设置窗口小部件列表
     * The list is sent together with the playing views, so neither update wipes the other.
     *
     * @param context 从中访问用户界面和全局对象的上下文
     */
    public void setupList(Context context) {
        refreshViews(context);
        if (appWidgetIds != null) {
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds[0], R.id.widget_list);
        }
    }

    /**
     * Puts the list's adapter and its row click template into views.
     */
    private void setupList(Context context, RemoteViews views) {
        // 为列表指定一个adapter : @code UpdateService
        views.setRemoteAdapter(R.id.widget_list, new Intent(context, UpdateService.class));

        Intent appIntent = new Intent(context, MusicService.class);
        appIntent.setAction("PLAYFAVORITE_ACTION");
        // 为列表中的item单击事件指定一个intent
        views.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getService(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT));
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
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (MusicService.context == null) {
            // A null MusicService.context is taken to mean the service is not running.
            context.startService(new Intent(context, MusicService.class));
        }
        // Stored before refreshViews and setupList so both target these ids.
        ListWidget.appWidgetIds = appWidgetIds;
        refreshViews(context);
        setupList(context);
    }
}
