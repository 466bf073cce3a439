/*
 * Schedules a daily repeating wake-up alarm that starts PunchCardService with ACTION_SHOW at
 * CHECK_TIME. setReamindAlarm builds today's date with getFormateDate and parses it together with
 * CHECK_TIME through getLongDate. getAlarmTime moves that moment one day ahead if it has already
 * passed, and setTimeAlarm registers it. The static isAlive flag, which setTimeAlarm sets, makes
 * later setReamindAlarm calls in the same process skip registration.
 */
package com.calterio.mfwapp.punchcard;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fo.export.foConst;
import com.fo.export.util.DLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 打卡提醒
 */
public class PunchCardAlarm {
    /** 当天提醒设置--时间 */
    public static final String CHECK_TIME = "11:10:00";
    /** 每天提醒设置--时间 */
    public static final int CHECK_REMIND_SERVICE_RATE = 1000 * 60 * 60 * 24;//每天
    /** 当天提醒设置--闹钟ID */
    public static final int CHECK_TIME_ID = 181;
    /**
     * Extra key under which setTimeAlarm stores the tag string it is given.
     */
    public static final String ALARM_TAG = "tag";
    public static final String ALARM_TAG_STOP = "stop";
    public static final String ALARM_TAG_START = "start";
    /**
     * Process-wide flag; once it is true, setReamindAlarm does not register the alarm again.
     */
    public static boolean isAlive = false;

    /**
     * 设置每天的打卡提醒闹钟
     */
    public static void setReamindAlarm(Context context) {
        long now = System.currentTimeMillis();
        String today = PunchCardAlarm.getFormateDate(now);
        if (foConst.DEBUG) {
            DLog.d("poll","--isAlive="+isAlive);
        }
        if (!isAlive) {
            setTimeAlarm(context, PunchCardAlarm.getAlarmTime(now, getLongDate(today + " " + PunchCardAlarm.CHECK_TIME)), PunchCardAlarm.CHECK_TIME_ID, ALARM_TAG_START);
        }

        // Recomputes the same trigger time, used only for the debug log line below.
        Date date = new Date(getAlarmTime(now, getLongDate(today + " " + PunchCardAlarm.CHECK_TIME)));
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH:mm:ss");
        if (foConst.DEBUG) {
            DLog.d("poll","alarmTime="+dateFormat.format(date));
        }
    }

    /**
     * 定时
     * @param context
     * @param time
     * @param id
     */
    public static void setTimeAlarm(Context context, long time, int id,String tag) {
        Intent intent = new Intent(context, PunchCardService.class);
        intent.setAction(PunchCardService.ACTION_SHOW);
        intent.putExtra(ALARM_TAG, tag);
        // AlarmManager replaces any alarm already set for an equal PendingIntent, and the request
        // code id is part of that equality.
        PendingIntent mAlarmSender = PendingIntent.getService(context, id, intent, 0);
        AlarmManager pollAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. The alarm then repeats every
        // CHECK_REMIND_SERVICE_RATE, which is 86,400,000 ms, or one day.
        pollAlarm.setRepeating(AlarmManager.RTC_WAKEUP, time, CHECK_REMIND_SERVICE_RATE, mAlarmSender);
        isAlive = true;
        if (foConst.DEBUG) {
            DLog.d("poll","设置启动服务的闹钟 " + time + " ID:" + id);
        }
    }


    /**
     * @param times
     * @return
     */
    public static String getFormateDate(long times) {
        Date date = new Date(times);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    private static final String timeTag = "T";
    private static final String blankTag = " ";

    /**
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long getLongDate(String date) {
        // Accepts a T between the date and the time by turning every T into a space before
        // parsing.
        if (date != null && date.contains(timeTag)) {
            date = date.replaceAll(timeTag, blankTag);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
                Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }


    /**
     * @param now
     * @param time
     * @return
     */
    public static long getAlarmTime(long now, long time) {
        // Example: if now is 12:00 and time is 11:10 the same day, time is earlier, so one day in
        // ms is added, giving 11:10 the next day. A time at or after now is returned unchanged.
        return time < now ? (time + PunchCardAlarm.CHECK_REMIND_SERVICE_RATE) : time;
    }
}
