package com.obnotra.android.sdads.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    // format*
    public static final String FORMAT_DEFAULT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DEFAULT_TIME = "yyyy-MM-dd HH:mm:ss";

    // unit*
    public static final long SECOND = 1000;// 1s
    public static final long MINUTE = 60 * SECOND;// m
    public static final long HOUR = 60 * 60 * SECOND;// h
    public static final long DAY = 24 * 60 * 60 * SECOND;// day

    /**
     * 获取当前日期
     * 
     * @return current date
     */
    public static String getCurrentDate() {
        Date now = new Date();
        DateFormat df = new SimpleDateFormat(FORMAT_DEFAULT_DATE);
        return df.format(now);
    }

    public static String getCurrentTime() {
        Date now = new Date();
        DateFormat df = new SimpleDateFormat(FORMAT_DEFAULT_TIME);
        return df.format(now);
    }

    /**
     * get the %format% time %day% days after
     * 
     * @param format
     *            time format
     * @param day
     *            number of days after today
     */
    public static String getTimeFromCurrent(String format, int day) {
        // DAY is a long, so day is widened before multiplying. For example, day = 2 adds
        // 172,800,000 ms. A negative day gives a past date.
        Date lateDate = new Date(System.currentTimeMillis() + day * DAY);
        DateFormat df = new SimpleDateFormat(format);
        return df.format(lateDate);
    }

    /**
     * get time in seconds from a text
     * 
     * @param timeStr
     *            time text
     * @param format
     *            pattern of the text
     * */
    public static long getTimeInSecond(String timeStr, String format) {
        long t; 
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Date d = formatter.parse(timeStr);
            // Milliseconds since the epoch divided by 1000. For example, 1,500,000,000,000 ms
            // gives 1,500,000,000.
            t = d.getTime() / SECOND;
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable text or a bad pattern falls back to the current time, not an error
            // value.
            t = System.currentTimeMillis() / SECOND; 
        }
        return t;
    }

    /**
     * reformat a time text
     * 
     * @param str
     *            time text
     * @param format1
     *            old format
     * @param format2
     *            new format
     * @return reformated time text
     * */
    public static String convertFormat(String str, String format1,
            String format2) {
        String s;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format1);
            Date d = formatter.parse(str);
            DateFormat df1 = new SimpleDateFormat(format2);
            s = df1.format(d);
        } catch (ParseException e) {
            // Text that does not match format1 is returned unchanged.
            s = str;
        } catch (NullPointerException e) {
            // A null text or pattern gives an empty string.
            s = "";
        }
        return s;
    }

}
