/*
 * Holds resolved stream pairs, of which handleMessage plays only the first, so count must be at
 * least one.
 */
package fenvaro.music.tool.radio.service;

import android.os.Handler;
import android.os.Message;

import fenvaro.music.tool.radio.bean.RadioPair;
import fenvaro.music.tool.radio.database.RadioDao;

/**
 * Callback that records the current station as listened and plays it.
 */
class StreamResolveCallback implements Handler.Callback {
   public RadioPair[] items;

   StreamResolveCallback(int count, boolean autoChange, boolean shoutCast, boolean relayStation) {
      items = new RadioPair[count];
   }

   @Override
   public boolean handleMessage(Message msg) {
      RadioDao.getInstance(MusicService.context).insertListen(MusicService.currentItem);
      MusicService.playStreamItem(MusicService.currentItem, items[0]);
      // Returning true tells the Handler the message is consumed, so its own handleMessage is
      // skipped.
      return true;
   }
}
