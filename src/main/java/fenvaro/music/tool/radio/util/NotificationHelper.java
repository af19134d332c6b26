/*
 * Shows and removes the one playback notification, id 1, built from a custom RemoteViews layout
 * with title, artist and a play/pause button. The button sends PLAY_PAUSE_ACTION to MusicService,
 * and tapping the rest of the notification opens MainActivity. Both methods fetch the
 * NotificationManager lazily into a static field, and cancelNotification clears that field
 * afterwards.
 */
package fenvaro.music.tool.radio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import fenvaro.music.tool.radio.MainActivity;
import fenvaro.music.tool.radio.bean.NotificationInfo;
import fenvaro.music.tool.radio.service.MusicService;

import music.player.stream.radio.fm.R;

/**
 * Provides static functions to show and cancel the playback notification.
 */
public class NotificationHelper {

    static NotificationManager notificationManager = null;

    public static void cancelNotification(Context context) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        // Clearing the field makes the next show fetch the manager again from its own context.
        notificationManager = null;
    }

    public static void showNotification(Context context,
                                        NotificationInfo info) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

        // A null info posts nothing and leaves any current notification as it is.
        if (info != null) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
            remoteViews.setTextViewText(R.id.titleTxt, info.title);
            remoteViews.setTextViewText(R.id.artistTxt, info.artist);
            remoteViews.setImageViewResource(R.id.playBtn, info.playing ? R.mipmap.player_interface_button04_icon : R.mipmap.player_interface_button03_icon);

            Intent playIntent = new Intent(context, MusicService.class);
            playIntent.setAction("PLAY_PAUSE_ACTION");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls
            // instead of creating a new one each time.
            PendingIntent pIntent = PendingIntent.getService(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.playBtn, pIntent);

            Intent resultIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
            nb.setSmallIcon(R.mipmap.icon_music_xxhdpi_white);
            nb.setContentIntent(pendingIntent);
            nb.setContent(remoteViews);
            Notification nf = nb.build();
            if(info.playing){
                // An ongoing notification cannot be swiped away while playing; once paused, it can
                // be dismissed.
                nf.flags |= Notification.FLAG_ONGOING_EVENT;
            }
            // The fixed id 1 makes each call replace the previous notification, and
            // cancelNotification removes it by the same id.
            notificationManager.notify(1, nf);
        }
    }
}
