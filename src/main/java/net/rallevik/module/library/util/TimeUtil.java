/*
 * Formats epoch timestamps and the current clock into fixed text patterns, converts 年月日 date text
 * to dashes, turns an elapsed time into a relative phrase, and compares an HH:mm string with the
 * current time of day. Each method is static and builds its own SimpleDateFormat per call, so no
 * state is shared between calls. Every formatter uses the device's default time zone and locale.
 */
package net.rallevik.module.library.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间相关工具类
 */
public class TimeUtil {
    @SuppressLint("SimpleDateFormat")
    public static String getFormatTime(String nowtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(Long.valueOf(nowtime));
        return simpleDateFormat.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormatTime(long nowtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(nowtime);
        return simpleDateFormat.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowTime(long nowtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setTime(nowtime);
        return simpleDateFormat.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return simpleDateFormat.format(date);

    }

    // 将“年月日”形式的日期转为横线分隔的格式
    public static String getDateTime(String nowtime) {
        // Each 年 and 月 becomes a dash and 日 is removed, so year-month-day text written with those
        // characters comes out in a dash-separated form; all other characters pass through
        // unchanged.
        return nowtime.replace("年", "-").replace("月", "-").replace("日", "");
    }

    // 将时间转化成文字描述
    public static String getLastTime(long time) {
        // time is in epoch seconds, not milliseconds, because the current millis are divided by
        // 1000 before the subtraction.
        long last_second = System.currentTimeMillis() / 1000 - time;
        StringBuilder last_time = new StringBuilder();
        // The comparisons are strict, so exactly 60 seconds still gives "60秒前" and exactly 60
        // minutes gives "60分钟前"; 3700 seconds gives 61 minutes, then 1 hour, so "1小时前".
        if (last_second > 60) {// 超过了1分钟

            int minute = (int) (last_second / 60);
            if (minute > 60)// 超过1小时
            {
                int hour = minute / 60;
                if (hour > 24)// 超过1天
                {
                    int day = hour / 24;
                    last_time.append(day + "天前");
                } else {
                    last_time.append(hour + "小时前");
                }
            } else {
                last_time.append(minute + "分钟前");
            }
        } else {
            last_time = last_time.append(last_second + "秒前");
        }
        return last_time.toString();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getday(int days, int type) {

        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        SimpleDateFormat formatter = null;
        switch (type) {
            case 0:
                formatter = new SimpleDateFormat("MM月dd日");
                break;
            case 1:
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                break;
        }
        calendar.setTime(date);
        // A negative days steps back in time, and Calendar rolls over month and year boundaries.
        calendar.add(Calendar.DATE, days);
        date = calendar.getTime();
        String dateString = formatter.format(date);
        calendar.add(Calendar.DATE, -days);
        return dateString;

    }

    @SuppressLint("SimpleDateFormat")
    public static String getToday() {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日");
        calendar.setTime(date);
        date = calendar.getTime();
        return formatter.format(date);

    }

    @SuppressLint("SimpleDateFormat")
    public static String getTransDayString(String time) {
        String dateString = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy/MM/dd H:m:s");
            Date date = formatter.parse(time);
            SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyy年MM月dd日");
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            date = calendar.getTime();
            dateString = dayFormatter.format(date);

        } catch (Exception e) {
            // On a parse failure the stack trace is printed and the empty initial string is
            // returned instead of an exception being thrown.
            e.printStackTrace();
        }
        return dateString;
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean toComparetime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");// 设置时间格式
        String mSystemTime = sdf.format(Calendar.getInstance().getTime());// 调取系统时间
        // Removing the colon turns "09:30" into 930, so both sides compare as HHmm numbers; with
        // the clock at 14:15 (1415) the result is false. Any non-digit text left after the colons
        // are removed throws NumberFormatException.
        int timeNumber = (Integer
                .parseInt(time.replace(":", "")));
        int nowNumber = (Integer.parseInt(mSystemTime));
        return timeNumber > nowNumber;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowTimeHHmm(long nowtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        date.setTime(nowtime);
        return simpleDateFormat.format(date);
    }
}
