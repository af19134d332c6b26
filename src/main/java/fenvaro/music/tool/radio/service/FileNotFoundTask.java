/*
 * Reports on the main thread that the current station's stream could not be resolved: it shows a
 * toast, broadcasts error_action, redraws both widgets and shows a not-playing notification, then
 * releases the player and clears the loading state.
 */
package fenvaro.music.tool.radio.service;

import android.content.Intent;

import fenvaro.music.tool.radio.bean.NotificationInfo;
import fenvaro.music.tool.radio.util.NotificationHelper;
import fenvaro.music.tool.radio.util.ToastHelper;

class FileNotFoundTask implements Runnable {
   final LocalFileLoadTask task;

   FileNotFoundTask(LocalFileLoadTask localFileLoadTask) {
      task = localFileLoadTask;
   }

   @Override
   public void run() {
      ToastHelper.showShortToast("Sorry, the file could not be found");
      MusicService.context.sendBroadcast(new Intent("error_action"));
      MusicService.playWidget.refreshViews(MusicService.context);
      MusicService.listWidget.refreshViews(MusicService.context);
      // The false flag shows the notification in its not-playing state.
      NotificationHelper.showNotification(MusicService.context, new NotificationInfo(MusicService.currentItem.name,
         MusicService.currentItem.onAir, false));
      // Nothing of the previous station stays to be resumed under the failed station's name.
      if (MusicService.player != null) {
         MusicService.player.release();
         MusicService.player = null;
      }
      MusicService.currentPair = null;
      MusicService.isLoading = false;
   }
}
