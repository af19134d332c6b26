/*
 * Runs on the main thread after a station search and copies the first result's on-air text and
 * listener count onto the current station, then broadcasts update_meta_action and redraws both
 * widgets and the notification.
 */
package fenvaro.music.tool.radio.service;

import android.content.Intent;

import fenvaro.music.tool.radio.bean.NotificationInfo;
import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.util.NotificationHelper;

class MetaUpdateTask implements Runnable {
   final RadioSearchTask task;

   MetaUpdateTask(RadioSearchTask radioSearchTask) {
      task = radioSearchTask;
   }

   @Override
   public void run() {
      // An empty result list leaves the current station, widgets and notification untouched.
      if (MusicService.radioItems.size() > 0) {
         RadioItem item = MusicService.radioItems.get(0);
         MusicService.currentItem.onAir = item.onAir;
         MusicService.currentItem.listeners = item.listeners;
         MusicService.context.sendBroadcast(new Intent("update_meta_action"));
         MusicService.playWidget.refreshViews(MusicService.context);
         MusicService.listWidget.refreshViews(MusicService.context);
         NotificationHelper.showNotification(MusicService.context, new NotificationInfo(MusicService.currentItem.name,
            MusicService.currentItem.onAir, MusicService.isPlaying()));
      }
   }
}
