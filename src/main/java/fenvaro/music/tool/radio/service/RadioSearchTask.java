/*
 * Queries the Xiph directory search with the current station's name, parses a 200 response through
 * MusicService, then posts MetaUpdateTask to the main handler in every case.
 */
package fenvaro.music.tool.radio.service;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import fenvaro.music.tool.radio.util.ConnectionFactory;

/**
 * Task to look for stations through Internet.
 */
final class RadioSearchTask implements Runnable {
   @Override
   public void run() {
      // The station count restarts at zero before each search.
      MusicService.itemCount = 0;
      HttpURLConnection conn = null;
      try {
         conn = ConnectionFactory
            .openConnection("http://dir.xiph.org/search?search="
               + URLEncoder.encode(String.valueOf(MusicService.currentItem.name), "UTF-8"));
         if (conn.getResponseCode() == 200)
            MusicService.parseStationTable(conn.getInputStream(), new String[8], 1, new StringBuilder(256));
      } catch (Throwable e) {
      } finally {
         if (conn != null)
            conn.disconnect();
      }
      MusicService.mainHandler.post(new MetaUpdateTask(this));
   }
}
