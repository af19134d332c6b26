/*
 * Reads and writes the app's SQLite tables through one shared RadioDbHelper. getInstance keeps a
 * single RadioDao and builds it again if close has cleared the helper. Listen history and
 * favourites both store the station fields of RadioItem, and writes skip a station whose title is
 * already stored. Records store title, data, duration, create time and artist, and are read back
 * into RadioStation fields. The list readers return null for an empty table rather than an empty
 * list, so callers must check for null. Every query closes its cursor before returning.
 */
package fenvaro.music.tool.radio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.bean.RadioStation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadioDao {
    private static RadioDao instance;
    /**
     * Static and shared by all callers. close sets it to null, which makes the next getInstance
     * build a new helper.
     */
    private static RadioDbHelper helper = null;

    private RadioDao(Context context) {
        if (helper == null) {
            helper = new RadioDbHelper(context);
        }
    }

    public static RadioDao getInstance(Context context) {
        // The instance is rebuilt when either the instance or the helper is null. So calling
        // getInstance after close reopens the database instead of using a closed helper.
        if (instance == null || helper == null) {
            synchronized (RadioDao.class) {
                // This is checked again inside the lock so that two threads that both saw null do
                // not build two instances.
                if (instance == null || helper == null) {
                    instance = new RadioDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * 查询收藏
     */
    public RadioItem findFavorite(int id) {
        RadioItem item = null;
        SQLiteDatabase database = helper.getReadableDatabase();
        // The id is bound as a text argument in "id=?", so the value goes to SQLite as a parameter
        // rather than being pasted into the SQL.
        Cursor cursor = database.query("favorite", null, "id=?", new String[]{"" + id}, null, null, null);
        // Only the first matching row is read. When no row has this id, the method returns null.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            item = new RadioItem();
            item.id = cursor.getInt(cursor.getColumnIndex("id"));
            item.name = cursor.getString(cursor.getColumnIndex("title"));
            item.m3uUrl = cursor.getString(cursor.getColumnIndex("m3uUrl"));
            item.description = cursor.getString(cursor.getColumnIndex("description"));
            item.listeners = cursor.getString(cursor.getColumnIndex("listeners"));
            item.onAir = cursor.getString(cursor.getColumnIndex("onAir"));
            item.tags = cursor.getString(cursor.getColumnIndex("tags"));
            item.type = cursor.getString(cursor.getColumnIndex("type"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            item.favorite = true;
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    public RadioPlaylist getListenHistory() {
        RadioPlaylist playlist = null;
        SQLiteDatabase database = helper.getReadableDatabase();
        // The newest entries come first, since "id desc" orders by the autoincrement id.
        Cursor cursor = database.query("listen", null, null, null, null, null, "id desc");
        // An empty table leaves playlist as null, and the adapters treat that as zero rows.
        if (cursor != null && cursor.getCount() > 0) {
            playlist = new RadioPlaylist();
            while (cursor.moveToNext()) {
                RadioItem item = new RadioItem();
                item.name = (cursor.getString(cursor.getColumnIndex("title")));
                item.m3uUrl = (cursor.getString(cursor.getColumnIndex("m3uUrl")));
                item.description = (cursor.getString(cursor.getColumnIndex("description")));
                item.listeners = (cursor.getString(cursor.getColumnIndex("listeners")));
                item.onAir = (cursor.getString(cursor.getColumnIndex("onAir")));
                item.tags = (cursor.getString(cursor.getColumnIndex("tags")));
                item.type = (cursor.getString(cursor.getColumnIndex("type")));
                item.url = (cursor.getString(cursor.getColumnIndex("url")));
                // The id column is not copied here. Items from the history have no id and are
                // marked as not favourite.
                item.favorite = false;
                playlist.items.add(item);
            }
        }
        if (cursor != null)
            cursor.close();
        return playlist;
    }

    public boolean updateRecord(int id, String title, String data) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("data", data);
        // Returns true only if a row with this id existed and was changed.
        return database.update("record", values, "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * 插入听单, 已存在同名电台时不重复插入
     */
    public boolean insertListen(RadioItem item) {
        if (item != null) {
            SQLiteDatabase database = helper.getWritableDatabase();
            // The lookup is by title only. A station with the same name but a different url counts
            // as already in the history.
            Cursor cursor = database.query("listen", new String[]{"id"}, "title=?", new String[]{item.name}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                // An existing title reports success without writing anything, so calling this
                // again for the same station is harmless.
                return true;
            }
            if (cursor != null)
                cursor.close();
            ContentValues values = new ContentValues();
            values.put("title", item.name);
            values.put("url", item.url);
            values.put("type", item.type);
            values.put("listeners", item.listeners);
            values.put("description", item.description);
            values.put("onAir", item.onAir);
            values.put("tags", item.tags);
            values.put("m3uUrl", item.m3uUrl);
            // Every column of the listen table is NOT NULL. If any of these fields is null, SQLite
            // rejects the row, insert returns -1, and the method returns false.
            return database.insert("listen", null, values) > 0;
        }
        // A null item also returns true, so true does not always mean that a row was written.
        return true;
    }

    /**
     * 插入记录
     */
    public boolean insertRecord(RadioStation record) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", record.name);
        values.put("data", record.url);
        values.put("duration", record.bitrate);
        // The create time is stored as the epoch time in milliseconds, turned into a string to fit
        // the varchar column.
        values.put("createtime", String.valueOf(new Date().getTime()));
        // A fixed artist value is stored because the artist column is NOT NULL and RadioStation
        // has no artist field.
        values.put("artist", "Example Tuner");
        long id = database.insert("record", null, values);
        return id > 0;
    }

    /**
     * 根据电台名查询获知电台是否收藏
     */
    public boolean isFavorite(String title) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("favorite", new String[]{"id"}, "title=?", new String[]{title}, null, null, null);
        // True if at least one favourite row has exactly this title.
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return found;
    }

    /**
     * 清空听单
     */
    public boolean clearListenHistory() {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Returns false when the table was already empty, because no rows were deleted.
        return database.delete("listen", null, null) > 0;
    }

    /**
     * 删除记录
     */
    public boolean deleteRecord(int id) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.delete("record", "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * 添加至收藏, 已存在同名电台时不重复插入
     */
    public boolean addFavorite(RadioItem item) {
        if (item != null) {
            SQLiteDatabase database = helper.getWritableDatabase();
            // Duplicates are found by title alone, the same as in insertListen.
            Cursor cursor = database.query("favorite", new String[]{"id"}, "title=?", new String[]{item.name}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            if (cursor != null)
                cursor.close();
            ContentValues values = new ContentValues();
            values.put("title", item.name);
            values.put("url", item.url);
            values.put("type", item.type);
            values.put("listeners", item.listeners);
            values.put("description", item.description);
            values.put("onAir", item.onAir);
            values.put("tags", item.tags);
            values.put("m3uUrl", item.m3uUrl);
            // An empty string is stored because radioType is NOT NULL and RadioItem gives no value
            // for it.
            values.put("radioType", "");
            return database.insert("favorite", null, values) > 0;
        }
        return true;
    }

    /**
     * 获取收藏
     */
    public RadioPlaylist getFavorites() {
        RadioPlaylist playlist = null;
        SQLiteDatabase database = helper.getReadableDatabase();
        // No order is given, so the rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query("favorite", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            playlist = new RadioPlaylist();
            while (cursor.moveToNext()) {
                RadioItem item = new RadioItem();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("title"));
                item.m3uUrl = cursor.getString(cursor.getColumnIndex("m3uUrl"));
                item.description = cursor.getString(cursor.getColumnIndex("description"));
                item.listeners = cursor.getString(cursor.getColumnIndex("listeners"));
                item.onAir = cursor.getString(cursor.getColumnIndex("onAir"));
                item.tags = cursor.getString(cursor.getColumnIndex("tags"));
                item.type = cursor.getString(cursor.getColumnIndex("type"));
                item.url = cursor.getString(cursor.getColumnIndex("url"));
                item.favorite = true;
                playlist.items.add(item);
            }
        }
        if (cursor != null)
            cursor.close();
        return playlist;
    }

    /**
     * 删除收藏
     */
    public boolean removeFavorite(RadioItem item) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Deletes every favourite with this title, not one row by id. The item must be non-null.
        return database.delete("favorite", "title=?", new String[]{item.name}) > 0;
    }

    /**
     * 获取收藏电台列表
     */
    public ArrayList<RadioItem> getFavoriteList() {
        // This reads the same rows as getFavorites but returns them as a bare list. It is null
        // when the table is empty.
        ArrayList<RadioItem> items = null;
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("favorite", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            items = new ArrayList<>();
            while (cursor.moveToNext()) {
                RadioItem item = new RadioItem();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("title"));
                item.m3uUrl = cursor.getString(cursor.getColumnIndex("m3uUrl"));
                item.description = cursor.getString(cursor.getColumnIndex("description"));
                item.listeners = cursor.getString(cursor.getColumnIndex("listeners"));
                item.onAir = cursor.getString(cursor.getColumnIndex("onAir"));
                item.tags = cursor.getString(cursor.getColumnIndex("tags"));
                item.type = cursor.getString(cursor.getColumnIndex("type"));
                item.url = cursor.getString(cursor.getColumnIndex("url"));
                item.favorite = true;
                items.add(item);
            }
        }
        if (cursor != null)
            cursor.close();
        return items;
    }

    /**
     * 清空收藏
     */
    public boolean clearFavorites() {
        SQLiteDatabase database = helper.getWritableDatabase();
        return database.delete("favorite", null, null) > 0;
    }

    public List<RadioStation> getRecords() {
        List<RadioStation> records = null;

        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("record", null,
                null, null, null, null,
                "id desc");

        if (cursor != null && cursor.getCount() > 0) {
            // The list is sized to the row count in advance, since every row becomes one entry.
            records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                RadioStation record = new RadioStation();
                record.stationId = (cursor.getInt(cursor.getColumnIndex("id")));
                record.name = (cursor.getString(cursor.getColumnIndex("title")));
                record.url = (cursor.getString(cursor.getColumnIndex("data")));
                // These columns are mapped onto RadioStation fields with other names: duration
                // goes to bitrate, createtime to genre and artist to language. Readers of these
                // objects must use the same mapping.
                record.bitrate = (cursor.getInt(cursor.getColumnIndex("duration")));
                record.genre = (cursor.getString(cursor.getColumnIndex("createtime")));
                record.language = (cursor.getString(cursor.getColumnIndex("artist")));
                records.add(record);
            }
        }
        if (cursor != null)
            cursor.close();
        return records;
    }

    /**
     * After this call the static helper is null, so the next getInstance opens a new one.
     */
    public void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
