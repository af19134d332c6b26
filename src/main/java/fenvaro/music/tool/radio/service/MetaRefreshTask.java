package fenvaro.music.tool.radio.service;

import android.util.Log;

final class MetaRefreshTask implements Runnable {
   @Override
   public void run() {
      Log.e(MusicService.class.getSimpleName(), "==updateMeta");
      // This task is rescheduled every 30 s until no station is selected; then the results, if
      // a search ever made them, are cleared.
      MusicService.fetchRelatedStations();
      // Repeat every 30 seconds while a station is selected
      if (MusicService.currentItem != null)
         MusicService.mainHandler.postDelayed(MusicService.metaRefreshRunnable, 30000);
      else if (MusicService.radioItems != null)
         MusicService.radioItems.clear();
   }
}
