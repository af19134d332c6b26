/*
 * Supplies the rows of the favourite-stations list widget. onCreate loads favourites from RadioDao
 * and makes empty colour and initial caches, and onDataSetChanged reloads the list and drops the
 * initials. getViewAt builds each row with its name, on-air text, listeners, a cached initial and
 * colour, and a click that starts MusicService with the station id.
 */
package fenvaro.music.tool.radio.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.util.RadioUtils;

import java.util.ArrayList;

import music.player.stream.radio.fm.R;

/**
 * Factory for generating items of Widget.
 */
class RadioWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
   final UpdateService service;
   private final Context context;
   private ArrayList<RadioItem> items;
   private SparseArray initials;
   private SparseIntArray colors;

   public RadioWidgetFactory(UpdateService updateService, Context context) {
      service = updateService;
      this.context = context;
      // Looper.prepare throws if the thread already has a Looper, hence the check.
      if (Looper.myLooper() == null)
         Looper.prepare();
   }

   @Override
   public int getCount() {
      // A null list, before onCreate or when getFavoriteList returns null, reports zero rows.
      return this.items == null ? 0 : items.size();
   }

   @Override
   public long getItemId(int position) {
      // Ids equal positions, and because stable ids are reported, the host ties a row's identity
      // to its place in the list.
      return position;
   }

   @Override
   public RemoteViews getLoadingView() {
      return new RemoteViews(context.getPackageName(), R.layout.widget_loading);
   }

   @Override
   public RemoteViews getViewAt(int position) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
      views.setTextViewText(R.id.titleTxt, items.get(position).name);
      views.setTextViewText(R.id.playTxt, items.get(position).onAir);
      views.setTextViewText(R.id.listenTxt, items.get(position).listeners);
      // Initials and colours are cached by position, so a row keeps its colour across redraws; the
      // initials are reset when the data changes, as another station may now hold the position.
      if (initials.get(position, null) == null)
         initials.put(position, String.valueOf(RadioUtils.firstLetter(items.get(position).name)));
      views.setTextViewText(R.id.leftLayout, initials.get(position, "").toString());
      // 0 means no colour is cached yet, so a random colour that parses to 0 would be drawn again
      // on the next call.
      int color = colors.get(position, 0);
      if (color == 0) {
         color = Color.parseColor(RadioUtils.randomColor());
         colors.put(position, color);
      }
      views.setInt(R.id.leftLayout, "setBackgroundColor", color);
      // The fill-in intent is merged into the pending intent template set on the list, supplying
      // the action and station id for this row.
      Intent intent = new Intent(context, MusicService.class);
      intent.setAction("PLAYFAVORITE_ACTION");
      intent.putExtra("id", items.get(position).id);
      views.setOnClickFillInIntent(R.id.itemLayout, intent);
      return views;
   }

   @Override
   public int getViewTypeCount() {
      // Every row uses the single widget_list_item layout.
      return 1;
   }

   @Override
   public boolean hasStableIds() {
      return true;
   }

   @Override
   public void onCreate() {
      this.items = RadioDao.getInstance(context).getFavoriteList();
      this.colors = new SparseIntArray();
      this.initials = new SparseArray();
   }

   @Override
   public void onDataSetChanged() {
      if (items != null)
         items.clear();
      items = null;
      items = RadioDao.getInstance(context).getFavoriteList();
      initials.clear();
   }

   @Override
   public void onDestroy() {
      // The caches are left in place; only the station list is emptied.
      if (items != null)
         items.clear();
   }
}
