/*
 * Turns epoch times (milliseconds or seconds, as each parameter name says) into display strings,
 * and formats durations. Every date pattern goes through format, which builds a new
 * SimpleDateFormat with Locale.CHINA in the device's default time zone on each call, so no
 * formatter instance is shared between threads. Feed-style timestamps go through relativeTime,
 * which picks a label from the elapsed time and from the local day boundary given by startOfToday.
 * Durations go through formatDuration. The String overloads first pass their text through
 * parseLong.
 */
package com.aldano.library.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>时间格式化工具。参数名带 Millis 的为毫秒，带 Seconds 的为秒</p>
 */
public class TimeUtil {

    /**
     * Millisecond units for relativeTime and for day arithmetic; DAY is a fixed 24 hours, not a
     * calendar day.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (value 1) must stay first.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Compares calendar years in the default time zone, so a time from last year shows its year
     * even if it is only days old.
     */
    private static boolean sameYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR);
    }

    /** 当天 0 点的毫秒值 */
    private static long startOfToday() {
        // Built from the current moment and default time zone, so the result moves forward at each
        // midnight and callers recompute it on every call.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 相对时间：刚刚、x分钟前、x小时前、昨天、MM-dd（当年）或 yyyy-MM-dd
     */
    private static String relativeTime(long millis) {
        // A time in the future gives a negative diff and lands in the first branch, so it shows as
        // 刚刚.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Whole minutes, truncated: a diff of 119 seconds gives 1分钟前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY && millis >= startOfToday()) {
            return diff / HOUR + "小时前";
        } else if (millis >= startOfToday() - DAY) {
            return "昨天";
        } else if (sameYear(millis)) {
            return format(millis, "MM-dd");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /** 资讯发布时间（毫秒） */
    public static String formatInformationPostTime(Context context, long postMillis) {
        return relativeTime(postMillis);
    }

    /** 资讯详情发布时间（毫秒）：当天显示相对时间，否则 yyyy-MM-dd HH:mm */
    public static String formatInformationPostTimeForInfo(Context context, long postMillis) {
        // For a time today, relativeTime can only return 刚刚, a minutes label or an hours label,
        // because its later day checks are not reached.
        if (postMillis >= startOfToday()) {
            return relativeTime(postMillis);
        }
        return format(postMillis, "yyyy-MM-dd HH:mm");
    }

    /** 资讯发布时间（秒） */
    public static String formatInfoPostTime(long postSeconds) {
        // Seconds are scaled to milliseconds before the shared relative formatting.
        return relativeTime(postSeconds * 1000L);
    }

    /** 游戏资讯发布时间（毫秒） */
    public static String formatGameInforPostTime(Context context, long postMillis) {
        return relativeTime(postMillis);
    }

    /** 视频发布时间（毫秒） */
    public static String formatVideoPostTime(Context context, long postMillis) {
        return relativeTime(postMillis);
    }

    /** 评论时间（毫秒） */
    public static String formatCommentTime(Context context, long commentMillis) {
        return relativeTime(commentMillis);
    }

    /** 动态时间（秒） */
    public static String formatFeedTime(Context context, long feedSeconds) {
        return relativeTime(feedSeconds * 1000L);
    }

    /** 日期 yyyy-MM-dd（毫秒） */
    public static String formatDate(Context context, long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** 月日时分 MM-dd HH:mm（毫秒） */
    public static String formatDateOfMonth(Context context, long millis) {
        return format(millis, "MM-dd HH:mm");
    }

    /** 按指定格式格式化（毫秒） */
    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** 时长（毫秒，如媒体库的视频时长）格式化为 mm:ss，超过一小时为 HH:mm:ss */
    public static String formatTime(int millis) {
        // Integer division drops the sub-second part: 65999 ms becomes 65 s and shows 01:05.
        return formatDuration(millis / 1000);
    }

    /** 时长（秒）格式化为 mm:ss，超过一小时为 HH:mm:ss */
    public static String formatDuration(long seconds) {
        // Negative durations clamp to zero and show 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 seconds gives h 1, m 2, s 5 and prints 01:02:05; under an hour the hours
        // field is omitted.
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /** 视频时长（秒） */
    public static String formatVideoTime(long seconds) {
        return formatDuration(seconds);
    }

    /** 直播时长（毫秒）格式化为 HH:mm:ss */
    public static String generateLiveTime(long millis) {
        // Always prints three fields, and hours do not wrap at 24: 90000000 ms is 90000 s and
        // prints 25:00:00.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** 活动日期 yyyy.MM.dd（毫秒） */
    public static String generateActivityTime(long millis) {
        return format(millis, "yyyy.MM.dd");
    }

    /** 比赛开始时间（毫秒）：MM-dd HH:mm */
    public static String formatMatchTime(Context context, long startMillis) {
        return format(startMillis, "MM-dd HH:mm");
    }

    /** 比赛日期（秒）：yyyy-MM-dd */
    public static String formatMatchCUTime(long seconds) {
        return format(seconds * 1000L, "yyyy-MM-dd");
    }

    /** 赛程日期（秒）：MM月dd日 */
    public static String formatMatchSchedu(long seconds) {
        return format(seconds * 1000L, "MM月dd日");
    }

    /** 赛程开始时间（秒）：HH:mm */
    public static String formatMatchSchTimer(long seconds) {
        return format(seconds * 1000L, "HH:mm");
    }

    /** 近期比赛时间（秒）：MM-dd HH:mm */
    public static String formatMatchNearTimer(long seconds) {
        return format(seconds * 1000L, "MM-dd HH:mm");
    }

    /** 比赛评论时间（秒）：HH:mm */
    public static String formatMatchTimer(long seconds) {
        return format(seconds * 1000L, "HH:mm");
    }

    /** 报名截止、赛程时间（秒）：MM-dd HH:mm */
    public static String formatCircleTime(long seconds) {
        return format(seconds * 1000L, "MM-dd HH:mm");
    }

    /** 兑换记录时间（秒）：yyyy-MM-dd HH:mm */
    public static String formatAnchorConverTime(long seconds) {
        return format(seconds * 1000L, "yyyy-MM-dd HH:mm");
    }

    /** 观看历史分组日期（毫秒）：今天、昨天或 yyyy-MM-dd */
    public static String formatHistoryTime(Context context, long millis) {
        // Today and yesterday are local calendar days split at midnight, so 00:05 today gives 今天
        // while 23:55 the previous evening gives 昨天.
        long today = startOfToday();
        if (millis >= today) {
            return "今天";
        } else if (millis >= today - DAY) {
            return "昨天";
        }
        return format(millis, "yyyy-MM-dd");
    }

    /** 星期（秒） */
    public static String getWeekDay(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the array order
        // after subtracting 1.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 起止时间（秒）之间的每一天（含首尾），每项为 "yyyy-MM-dd=周X"
     */
    public static List<String> betweenDays(long startSeconds, long endSeconds) {
        List<String> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Starts from the local midnight of the start day, so each entry is a day's midnight; the
        // end time is compared as given, not rounded.
        c.setTimeInMillis(startSeconds * 1000L);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long endMillis = endSeconds * 1000L;
        // Example: a start at 15:00 on one day and an end at 09:00 two days later yields three
        // entries, since each of the three midnights is at or before the end. An end before the
        // start day's midnight gives an empty list.
        while (c.getTimeInMillis() <= endMillis) {
            long seconds = c.getTimeInMillis() / 1000L;
            days.add(formatMatchCUTime(seconds) + "=" + getWeekDay(seconds));
            // Adding a calendar day instead of DAY keeps each step on midnight across
            // daylight-saving changes.
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** yyyy-MM-dd 当天 0 点的秒数，无法解析时为 0 */
    public static long getSecondsFromDate(String date) {
        try {
            // Parsed as local midnight in the default time zone, then truncated to whole seconds.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 毫秒转 yyyy-MM-dd HH:mm:ss */
    public static String getDateToString(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Formats with the caller's pattern under Locale.CHINA and the default time zone; an invalid
     * pattern makes the SimpleDateFormat constructor throw IllegalArgumentException, not
     * ParseException.
     */
    public static String toStrDateFromUtilDateByFormat(Date date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 时长（秒）格式化为 mm:ss，分钟不进位到小时，例如 4503 秒为 75:03 */
    public static String formatDuration1(long seconds) {
        // Negative input clamps to zero and prints 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 视频列表上的时长（秒） */
    public static String formatVideoTime3(long seconds) {
        return formatDuration(seconds);
    }

    /** 发布时间（毫秒）：yyyy-MM-dd HH:mm */
    public static String formatDate3(Context context, long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** 记录时间（毫秒）：MM月dd日 HH:mm */
    public static String formatDate4(Context context, long millis) {
        return format(millis, "MM月dd日 HH:mm");
    }

    /** 赛程日期标题（秒）：MM月dd日 周X */
    public static String formatMatchSchedu1(long seconds) {
        // Both halves use the default time zone, so the weekday always matches the printed date.
        return format(seconds * 1000L, "MM月dd日") + " " + getWeekDay(seconds);
    }

    /** 数字字符串转 long，不是数字时为 0 */
    private static long parseLong(String value) {
        try {
            // The value is trimmed first, so " 1700 " parses to 1700; null, blank or non-numeric
            // input fails to parse and yields 0.
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 资讯发布时间（毫秒数的字符串） */
    public static String formatInformationPostTime(Context context, String postMillis) {
        // Text that is not a number becomes 0 and is then formatted as the epoch instant, not
        // rejected; the other String overloads below behave the same way.
        return formatInformationPostTime(context, parseLong(postMillis));
    }

    /** 兑换记录时间（秒数的字符串） */
    public static String formatAnchorConverTime(String seconds) {
        return formatAnchorConverTime(parseLong(seconds));
    }

    /** 赛程开始时间（秒数的字符串） */
    public static String formatMatchSchTimer(String seconds) {
        return formatMatchSchTimer(parseLong(seconds));
    }

    /** 比赛日期（秒数的字符串） */
    public static String formatMatchCUTime(String seconds) {
        return formatMatchCUTime(parseLong(seconds));
    }
}
