/*
 * Keeps the alarm and display settings in one app-private SharedPreferences file, reached through
 * a single instance that the first getInstance call creates. Every setter opens an editor and
 * commits at once, so the value is on disk before the call returns. The alarm's station is
 * flattened into one "@#"-separated string by saveAlarmItem and rebuilt by getAlarmItem.
 * AlarmReceiver reads the show name, the station, the repeat type, the custom days and the hour
 * and minute to play and reschedule the alarm.
 */
package fenvaro.music.tool.radio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;

import fenvaro.music.tool.radio.bean.RadioItem;

public class AlarmPrefs {
    private static AlarmPrefs instance;
    private final String prefsName = "data";
    private SharedPreferences prefs = null;
    private final String closeTimeKey = "CLOSE_TIME_KEY";
    private final int closeTimeDefault = 0;
    private final String repeatTypeKey = "REPEAT_TYPE_KEY";
    private final int repeatTypeDefault = 0;
    private final String repeatCustomKey = "REPEAT_CUSTOM_KEY";
    /**
     * Lists every day index from 0 to 6; AlarmReceiver tests a day by checking whether its digit
     * appears anywhere in this string.
     */
    private final String repeatCustomDefault = "0,1,2,3,4,5,6";
    private final String alarmHourKey = "ALARM_HOUR_KEY";
    /**
     * getAlarmHour and getAlarmMinute return -1 until setAlarmTime has stored a time.
     */
    private final int alarmHourDefault = -1;
    private final String alarmMinuteKey = "ALARM_MINUTE_KEY";
    private final int alarmMinuteDefault = -1;
    private final String alarmShowKey = "ALARM_SHOW_KEY";
    private final String alarmShowDefault = "";

    private final String alarmShowObjectKey = "ALARM_SHOW_OBJECT_KEY";
    /**
     * A null default lets getAlarmItem tell "never saved" apart from a stored record and return
     * null.
     */
    private final String alarmShowObjectDefault = null;

    private final String alarmEnabledKey = "ALARM_ENABLE_KEY";
    private final boolean alarmEnabledDefault = false;

    /**
     * Returned by getCurrentColor when no color is stored or prefs is null.
     */
    private final static int defaultColor = Color.parseColor("#ff6600");

    private AlarmPrefs() {
    }

    private AlarmPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Only the context passed on the first call opens the preferences; later contexts are ignored.
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static AlarmPrefs getInstance(Context context){
        if(instance == null){
            synchronized (AlarmPrefs.class){
                if(instance == null){
                    instance = new AlarmPrefs(context);
                }
            }
        }
        return instance;
    }

    public int getCloseTime(){
        return prefs.getInt(closeTimeKey, closeTimeDefault);
    }

    public void setCloseTime(int value){
        Editor editor = prefs.edit();
        editor.putInt(closeTimeKey, value);
        // commit writes synchronously and returns whether it succeeded; the result is not checked
        // here.
        editor.commit();
    }

    /**
     * Both values go into one commit, so a reader never sees a new hour paired with an old minute.
     */
    public void setAlarmTime(int hour, int minute){
        Editor editor = prefs.edit();
        editor.putInt(alarmHourKey, hour);
        editor.putInt(alarmMinuteKey, minute);
        editor.commit();
    }

    /**
     * Writes nine fields in a fixed order that getAlarmItem reads back by position, so both
     * methods must change together. A field that contains "@#" would shift every later position,
     * and a null field is stored as the text "null". The boolean is stored as "true" or "false".
     */
    public void saveAlarmItem(RadioItem item){
        // Fields are stored in one string, separated by "@#"
        StringBuilder record = new StringBuilder();
        record.append(item.name).append("@#");
        record.append(item.url).append("@#");
        record.append(item.type).append("@#");
        record.append(item.listeners).append("@#");
        record.append(item.description).append("@#");
        record.append(item.onAir).append("@#");
        record.append(item.tags).append("@#");
        record.append(item.m3uUrl).append("@#");
        record.append(item.favorite);
        Editor editor = prefs.edit();
        editor.putString(alarmShowObjectKey, record.toString());
        editor.commit();
    }

    public void setRepeatCustom(String value){
        Editor editor = prefs.edit();
        editor.putString(repeatCustomKey, value);
        editor.commit();
    }

    public void setAlarmEnabled(boolean enabled){
        Editor editor = prefs.edit();
        editor.putBoolean(alarmEnabledKey, enabled);
        editor.commit();
    }

    public int getRepeatType(){
        return prefs.getInt(repeatTypeKey, repeatTypeDefault);
    }

    public void setRepeatType(int value){
        Editor editor = prefs.edit();
        editor.putInt(repeatTypeKey, value);
        editor.commit();
    }

    /**
     * AlarmReceiver.onReceive returns without playing while this value is empty.
     */
    public void setAlarmShow(String value){
        Editor editor = prefs.edit();
        editor.putString(alarmShowKey, value);
        editor.commit();
    }

    public void setFirstRun(boolean value){
        Editor editor = prefs.edit();
        editor.putBoolean("IS_FIRST_KEY", value);
        editor.commit();
    }

    public String getRepeatCustom(){
        return prefs.getString(repeatCustomKey, repeatCustomDefault);
    }

    public void setCurrentColor(int color){
        Editor editor = prefs.edit();
        editor.putInt("CURRENT_COLOR_KEY", color);
        editor.commit();
    }

    public int getAlarmHour(){
        return prefs.getInt(alarmHourKey, alarmHourDefault);
    }

    public void setCurrentColorPos(int pos){
        Editor editor = prefs.edit();
        editor.putInt("CURRENT_COLOR_POS_KEY", pos);
        editor.commit();
    }

    public int getAlarmMinute(){
        return prefs.getInt(alarmMinuteKey, alarmMinuteDefault);
    }

    public void setCountryTitlePos(int pos){
        Editor editor = prefs.edit();
        editor.putInt("COUNTRY_TITLE_POS_KEY", pos);
        editor.commit();
    }

    public String getAlarmShow(){
        return prefs.getString(alarmShowKey, alarmShowDefault);
    }

    public RadioItem getAlarmItem(){
        RadioItem item;
        String record = prefs.getString(alarmShowObjectKey, alarmShowObjectDefault);
        if(record != null && record.length() > 0){
            // split drops trailing empty strings, but the last field is always "true" or "false",
            // so a record saved by saveAlarmItem splits into nine pieces. For example,
            // "A@#u@#MP3@#5@#d@#x@#t@#m@#false" gives name "A" and favorite false.
            String[] splits = record.split("@#");
            item = new RadioItem();
            item.name = splits[0];
            item.url = splits[1];
            item.type = splits[2];
            item.listeners = splits[3];
            item.description = splits[4];
            item.onAir = splits[5];
            item.tags = splits[6];
            item.m3uUrl = splits[7];
            // Any text other than exactly "true" reads as false.
            item.favorite = splits[8].equals("true");
        }else{
            item = null;
        }
        return item;
    }

    public boolean isAlarmEnabled(){
        return prefs.getBoolean(alarmEnabledKey, alarmEnabledDefault);
    }

    public int getCurrentColor() {
        // prefs is null only after the private no-argument constructor; in that case the defaults
        // are returned without reading storage.
        return (prefs == null ? defaultColor : prefs.getInt("CURRENT_COLOR_KEY", defaultColor));
    }

    public int getCurrentColorPos() {
        return (prefs == null ? 0 : prefs.getInt("CURRENT_COLOR_POS_KEY", 0));
    }

    public boolean isFirstRun() {
        // Reports true until setFirstRun(false) has been stored.
        return (prefs == null ? true : prefs.getBoolean("IS_FIRST_KEY", true));
    }

    public int getCountryTitlePos() {
        // Returns -1 until setCountryTitlePos has stored a position.
        return (prefs == null ? -1 : prefs.getInt("COUNTRY_TITLE_POS_KEY", -1));
    }
}
