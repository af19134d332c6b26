/*
 * Redraws the play widget or the list widget when a broadcast carries that widget's tag as its
 * action, using the owning service as the Context; any other action is ignored.
 */
package fenvaro.music.tool.radio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fenvaro.music.tool.radio.widget.ListWidget;
import fenvaro.music.tool.radio.widget.PlayWidget;

/**
 * BroadcastReceiver to update Widgets.
 */
class WidgetActionReceiver extends BroadcastReceiver {
   final MusicService service;

   WidgetActionReceiver(MusicService service) {
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Calling equals on the constant keeps a null action from throwing.
      if (PlayWidget.TAG.equals(action))
         MusicService.playWidget.refreshViews(service);
      else if (ListWidget.TAG.equals(action))
         MusicService.listWidget.refreshViews(service);
   }
}
