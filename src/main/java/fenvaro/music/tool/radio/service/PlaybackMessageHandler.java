/*
 * Turns player status messages into app-wide effects on the thread that owns the handler: each
 * acting case updates the shared MusicService loading flag, sends a broadcast, redraws both
 * widgets and refreshes the notification. An error leaves the notification not playing and pauses
 * the stream, while prepared and metadata updates show it as playing. Codes outside the switch do
 * nothing.
 */
package fenvaro.music.tool.radio.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fenvaro.music.tool.radio.bean.NotificationInfo;
import fenvaro.music.tool.radio.util.NotificationHelper;
import fenvaro.music.tool.radio.util.ToastHelper;

class PlaybackMessageHandler extends Handler {
   @Override
   public void dispatchMessage(Message msg) {
      switch (msg.what) {
         // Each code matches the name logged beneath it; the URL update and 288 are only logged.
         case MusicService.MSG_STREAM_ERROR:
            Log.e("service", "MSG_HTTP_STREAM_RECEIVER_ERROR");
            MusicService.context.sendBroadcast(new Intent("error_action"));
            MusicService.playWidget.refreshViews(MusicService.context);
            MusicService.listWidget.refreshViews(MusicService.context);
            MusicService.isLoading = false;
            MusicService.player.pauseStream();
            NotificationHelper.showNotification(MusicService.context, new NotificationInfo(
               MusicService.currentItem.name, MusicService.currentItem.onAir, false));
            ToastHelper.showShortToast("Error when playing, please choose other radio.");
            break;
         // Prepared: sets the player to full volume and marks the station as playing before
         // broadcasting prepare_action.
         case MusicService.MSG_STREAM_PREPARED:
            Log.e("service", "MSG_HTTP_STREAM_RECEIVER_PREPARED");
            // The arg1 of the prepared message is handed to setStreamVolume as it is.
            MusicService.setStreamVolume(msg.arg1);
            MusicService.isLoading = false;
            NotificationHelper.showNotification(MusicService.context, new NotificationInfo(
               MusicService.currentItem.name, MusicService.currentItem.onAir, true));
            // prepare_action is sent only after the notification shows playing and isLoading is
            // false.
            MusicService.context.sendBroadcast(new Intent("prepare_action"));
            MusicService.playWidget.refreshViews(MusicService.context);
            MusicService.listWidget.refreshViews(MusicService.context);
            break;
         // Metadata update keeps arg2, the new track's buffer bytes, and also marks the station as
         // playing.
         case MusicService.MSG_STREAM_METADATA_UPDATE:
            Log.e("service", "MSG_HTTP_STREAM_RECEIVER_METADATA_UPDATE");
            // arg2 replaces any earlier value; arg1 is not read here.
            MusicService.trackBufferBytes = msg.arg2;
            MusicService.isLoading = false;
            NotificationHelper.showNotification(MusicService.context, new NotificationInfo(MusicService.currentItem.name,
               MusicService.currentItem.onAir, true));
            // play_action, not prepare_action, is broadcast here, so receivers can tell a running
            // stream with fresh metadata from a newly prepared one.
            MusicService.context.sendBroadcast(new Intent("play_action"));
            MusicService.playWidget.refreshViews(MusicService.context);
            MusicService.listWidget.refreshViews(MusicService.context);
            break;
         case MusicService.MSG_STREAM_URL_UPDATED:
            Log.e("service", "MSG_HTTP_STREAM_RECEIVER_URL_UPDATED");
            break;
         // 288 has no named constant here; the log gives its name.
         case 288:
            Log.e("service", "MSG_SET_BUFFER_CONFIG");
            break;
      }
   }
}
