/*
 * When the media player reaches the end of its source, announces complete_action, redraws both
 * widgets and shows the notification in its not-playing state with the current station's name and
 * language.
 */
package fenvaro.music.tool.radio.service;

import android.content.Intent;
import android.media.MediaPlayer;

import fenvaro.music.tool.radio.bean.NotificationInfo;
import fenvaro.music.tool.radio.util.NotificationHelper;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
   @Override
   public void onCompletion(MediaPlayer mp) {
      MusicService.context.sendBroadcast(new Intent("complete_action"));
      MusicService.playWidget.refreshViews(MusicService.context);
      MusicService.listWidget.refreshViews(MusicService.context);
      NotificationHelper.showNotification(MusicService.context, new NotificationInfo(MusicService.currentStation.name,
         MusicService.currentStation.language, false));
   }
}
