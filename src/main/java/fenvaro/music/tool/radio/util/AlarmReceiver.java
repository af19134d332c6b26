package fenvaro.music.tool.radio.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.service.MusicService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Runs when the alarm fires. It plays the saved station, then re-arms the alarm according to the
 * stored repeat type.
 */
public class AlarmReceiver extends BroadcastReceiver{

    /**
     * Arms a one-shot RTC_WAKEUP alarm delaySeconds from now. Multiplying by 1000L widens to long,
     * so a day (86400 s becomes 86,400,000 ms) cannot overflow int.
     */
    private void scheduleAlarm(Context context, int delaySeconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("fenvaro.tool.radio.alarm_action");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 19 the system may defer plain set() alarms, so setExact keeps the trigger time.
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delaySeconds * 1000L,
                    pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delaySeconds * 1000L,
                    pendingIntent);
        }
    }

    /**
     * Playback starts before any re-arming. Repeat type 1 re-arms every 86400 s, type 2 walks the
     * custom day list, and any other type arms nothing.
     */
    private void scheduleNextAlarm(Context context, RadioItem item){
        MusicService.playItem(item);
        int type = AlarmPrefs.getInstance(context).getRepeatType();
        if(type == 1){
            scheduleAlarm(context, 24 * 60 * 60);
        }else if(type == 2){
            Calendar cal = Calendar.getInstance();
            String repeat = AlarmPrefs.getInstance(context).getRepeatCustom();
            if(repeat != null){
                // A list without a comma arms nothing, so a single day such as "3" does not
                // repeat.
                if(repeat.length() > 0 && repeat.indexOf(",") >= 0){
                    // Days run 0..6 here. Calendar's DAY_OF_WEEK 7 maps to 0 and 1..6 keep their
                    // value, matching the "0,1,2,3,4,5,6" default in AlarmPrefs.
                    int firstDay = cal.get(Calendar.DAY_OF_WEEK) >= 7 ? 0 : cal.get(Calendar.DAY_OF_WEEK);
                    int today = firstDay;
                    // Seconds since midnight of the alarm time and of now. Once today's alarm time
                    // has passed (as it has when this alarm fires), the search starts tomorrow.
                    int alarmTime = AlarmPrefs.getInstance(context).getAlarmHour() * 3600
                            + AlarmPrefs.getInstance(context).getAlarmMinute() * 60;
                    int totalSeconds = cal.get(Calendar.HOUR_OF_DAY) * 3600
                            + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
                    boolean passed = alarmTime <= totalSeconds;
                    if(passed && ++firstDay > 6){
                        firstDay = 0;
                    }
                    int count = 0;
                    // Look for the next day of the week contained in the custom repeat list
                    for(; count < 7 && !repeat.contains(String.valueOf(firstDay)); count ++){
                        if(++firstDay > 6){
                            firstDay = 0;
                        }
                    }
                    // count reaches 7 only when no digit 0..6 occurs in the list, and then nothing
                    // is armed. The contains() test matches a digit anywhere in the string.
                    if(count < 7){
                        // Whole days of 86400 s to the chosen day, plus the distance from now to
                        // the alarm time. From day 5 to day 1 the count wraps: 7 - 5 + 1 = 3 days.
                        int days = firstDay < today ? 7 - today + firstDay
                                : firstDay - today;
                        // Today itself, reached again after its time has passed, is a week away.
                        if(days == 0 && passed){
                            days = 7;
                        }
                        scheduleAlarm(context, 86400 * days + (alarmTime - totalSeconds));
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e("AlarmReceiver", "==time to alarm:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String name = AlarmPrefs.getInstance(context).getAlarmShow();
        // An empty or missing show name means no alarm is configured, so nothing plays.
        if(name == null || name.length() == 0){
            return;
        }
        final RadioItem item = AlarmPrefs.getInstance(context).getAlarmItem();
        if(item == null){
            return;
        }

        // A null MusicService.context is taken to mean the service is not running yet.
        if(MusicService.context == null){
            // Start the service first and give it time to come up
            context.startService(new Intent(context, MusicService.class));
            // This Handler binds to the receiver's thread, which is the main looper. The 800 ms
            // delay runs after onReceive has already returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleNextAlarm(context, item);
                }
            }, 800);
        }else{
            scheduleNextAlarm(context, item);
        }
    }
}
