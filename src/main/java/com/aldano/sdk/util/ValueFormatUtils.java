/*
 * Static conversions between raw values and display text. The day-start helpers share
 * getDayStartMillis, which turns a Calendar into local midnight. formatRelativeTime compares a
 * seconds timestamp with those midnights to choose a date, a day label or an elapsed-time text.
 * The to* converters go through toText and return a fallback (0, -1 or false) instead of throwing,
 * and the two duration formatters share formatDurationStyled.
 */
package com.aldano.sdk.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ValueFormatUtils {

    public static long getTodayStart() {
        return getDayStartMillis(Calendar.getInstance());
    }

    /**
     * Changes the passed calendar to that midnight. setTimeInMillis(0) runs first so the
     * millisecond field is 0, because set(y, m, d, 0, 0, 0) leaves milliseconds untouched.
     */
    public static long getDayStartMillis(Calendar calendar) {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(0);
        calendar.set(y, m, d, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Null, empty or non-integer input such as "1.5" fails to parse, and every failure yields 0.
     */
    public static Integer toInteger(Object value) {
        try {
            return Integer.valueOf(toText(value));
        } catch (Exception e) {
            return 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Treats val as hundredths: movePointLeft(2) divides by 100 and rounding mode 1 (ROUND_DOWN)
     * truncates toward zero, so 12345 gives "123.45" and 1234.56 gives "12.34".
     */
    public static String formatMoney(double val) {
        return BigDecimal.valueOf(val).movePointLeft(2).setScale(2, 1).toString();
    }

    public static String formatDuration(long milliseconds) {
        return formatDurationStyled(milliseconds, false);
    }

    // timestamp is given in seconds
    public static String formatTime(long timestamp, String pattern) {
        // Creates a new SimpleDateFormat on each call, using the device's default locale and time
        // zone.
        return new SimpleDateFormat(pattern).format(Long.valueOf(1000L * timestamp));
    }

    /**
     * The sub-second part is dropped and the sign is handled separately. 3725000 ms is 5 s, 2 min
     * and 1 h, giving "1:02:05", or "1h02min" in the other style. 65000 ms gives "1:05" (minutes
     * are not padded when there are no hours) or "1min", and -65000 gives "-1:05". Under a minute
     * the second style prints seconds only, e.g. "45s".
     */
    private static String formatDurationStyled(long milliseconds, boolean toChinese) {
        long dTime = milliseconds;
        boolean isNegative = dTime < 0;
        dTime = Math.abs(dTime);
        dTime /= 1000;
        int seconds = (int) (dTime % 60);
        dTime /= 60;
        int minutes = (int) (dTime % 60);
        dTime /= 60;
        // Hours are not folded into days, so 90000000 ms gives 25 hours.
        int hours = (int) dTime;


        DecimalFormat dFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        dFormat.applyPattern("00");


        return toChinese ? (dTime > 0 ? ((isNegative ? "-" : "")) + hours + "h" + (dFormat.format(minutes)) + "min" : (minutes > 0 ? ((isNegative ? "-" : "")) + minutes + "min" : ((isNegative ? "-" : "")) + seconds + "s")) : (dTime > 0 ? ((isNegative ? "-" : "")) + hours + ":" + (dFormat.format(minutes)) + ":" + (dFormat.format(seconds)) : ((isNegative ? "-" : "")) + minutes + ":" + (dFormat.format((long) seconds)));
    }

    /**
     * Parses and re-formats with the same pattern, which normalizes the text, e.g. a single-digit
     * month gets its leading zero. Returns null when parsing fails.
     */
    public static String reformatDate(String oldDate, String format) {
        String resultVal = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            Date date = dateFormat.parse(oldDate);
            resultVal = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resultVal;
    }

    public static void main(String[] args) {

        // Prints false, because Boolean.valueOf accepts only "true" in any letter case.
        System.out.print(ValueFormatUtils.toBoolean("1"));
    }



    public static long getYesterdayStart() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries before the midnight is taken.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return getDayStartMillis(calendar);
    }

    public static String formatDecimal(double time) {
        // With "#.00" the integer part may be empty, so 0.5 gives ".50", while 3.14159 gives
        // "3.14".
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(time);
    }

    public static String formatDurationCn(long milliseconds) {
        return formatDurationStyled(milliseconds, true);
    }

    /**
     * Input that StringUtils.isEmpty rejects becomes ""; otherwise the String.valueOf text is
     * returned, which is "null" for null.
     */
    public static String toText(Object value) {
        String result = String.valueOf(value);
        return StringUtils.isEmpty(result) ? "" : result;
    }

    public static long getDayBeforeYesterdayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        return getDayStartMillis(calendar);
    }

    /**
     * The Exception path prints a stack trace. Both failure paths return -1.0, so a failure looks
     * the same as a valid "-1".
     */
    public static Double toDouble(Object value) {
        try {
            return Double.valueOf(toText(value));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            return -1d;
        }
        return -1.0;
    }

    public static String formatTimerText(long offset) {
        // The cast applies to offset/1000 before dividing by 60, so only whole minutes are shown:
        // 125000 ms is 125 s, giving "定时：2'".
        return "定时：" + (int) (offset / 1000) / 60 + "'";
    }

    public static long getTomorrowStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return getDayStartMillis(calendar);
    }

    /**
     * time is in seconds. Anything before the start of the day before yesterday returns
     * "yyyy-MM-dd". A time within that day returns "前天" plus HH:mm, and one within yesterday
     * returns "昨天" plus HH:mm. Anything later gets an elapsed-time text.
     */
    public static CharSequence formatRelativeTime(long time) {
        String result;
        long offsetMillis = time * 1000;
        if (getDayBeforeYesterdayStart() - offsetMillis > 0) {
            return formatTime(time, "yyyy-MM-dd");
        } else if (getYesterdayStart() - offsetMillis > 0) {
            result = "前天";
            return result + formatTime(time, "HH:mm");
        } else if (getTodayStart() - offsetMillis > 0) {
            result = "昨天";
            return result + formatTime(time, "HH:mm");
        } else {

            // Uses the largest whole unit: 9000000 ms elapsed is 2.5 h, giving "2小时前", and 90000
            // ms gives "1分钟前".
            if (System.currentTimeMillis() - offsetMillis > 60 * 60 * 1000) {
                result = (int) (System.currentTimeMillis() - offsetMillis) / (60 * 60 * 1000) + "小时前";
            } else if (System.currentTimeMillis() - offsetMillis > 60 * 1000) {
                result = (int) (System.currentTimeMillis() - offsetMillis) / (60 * 1000) + "分钟前";
            } else {
                result = (int) (System.currentTimeMillis() - offsetMillis) / 1000 + "秒前";
            }
        }

        return result;
    }


    public static Float toFloat(Object value) {
        try {
            return Float.valueOf(toText(value));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            return -1f;
        }
        return -1f;
    }

    public static long getDayAfterTomorrowStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        return getDayStartMillis(calendar);
    }

    /**
     * Returns -1 when the text does not parse as a long, which is the same as a valid "-1".
     */
    public static Long toLong(Object value) {
        long result = -1;
        try {
            result = Long.valueOf(toText(value));
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Multiplies seconds by 1000 and formats in the default time zone as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTimestamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(time * 1000));
    }


    /**
     * Boolean.valueOf does not throw on a string; the result is true only for "true" in any letter
     * case, so "1" and "yes" give false.
     */
    public static Boolean toBoolean(Object value) {
        boolean result = false;
        try {
            result = Boolean.valueOf(toText(value));
        } catch (Exception e) {
            return result;
        }
        return result;
    }


}
