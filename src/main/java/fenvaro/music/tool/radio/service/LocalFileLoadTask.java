/*
 * Resolves the current station's playlist URL to a stream URL; on failure it hands
 * FileNotFoundTask to the main handler, otherwise it passes a one-entry list keyed by that URL to
 * MusicService.fillItems.
 */
package fenvaro.music.tool.radio.service;

import fenvaro.music.tool.radio.util.PlaylistResolver;
import fenvaro.music.tool.radio.util.RadioEntry;
import fenvaro.music.tool.radio.util.StationParser;

final class LocalFileLoadTask implements Runnable {
   @Override
   public void run() {
      // A one-element array lets the resolver hand back an int.
      int[] responseCode = new int[1];
      // Resolve the playable stream url of the current station
      String streamUrl = PlaylistResolver.fetchMiddleStreamUrl(MusicService.currentItem.m3uUrl, responseCode);
      if (streamUrl == null) {
         MusicService.mainHandler.post(new FileNotFoundTask(this));
      } else
         MusicService.fillItems(new RadioEntry[] { new RadioEntry(StationParser.buildKey(streamUrl,
            MusicService.currentItem), MusicService.currentItem.name, null, 0) }, null, 1, true, false, true, false);
   }
}
