/*
 * Checks TimeUtil's formatters: relative labels against times taken from the current clock and
 * local calendar, fixed durations given in seconds, and the round trip of date strings through
 * getSecondsFromDate and betweenDays. todayAt gives today's local time at a given hour and minute,
 * with seconds and milliseconds cleared.
 */
package com.aldano.library.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtilTest {

    private static final long MINUTE = 60 * 1000L;

    private static long todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void postTimesReadRelativeToNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtil.formatInformationPostTime(null, now - 10 * 1000L));
        // Five minutes and one second back, so rounding down still gives five minutes.
        assertEquals("5分钟前", TimeUtil.formatInformationPostTime(null, now - 5 * MINUTE - 1000L));
        // seconds-based feed time reads the same way
        assertEquals("5分钟前", TimeUtil.formatFeedTime(null, (now - 5 * MINUTE - 1000L) / 1000L));
        // Starting from noon, a 24-hour step lands on yesterday even if a daylight saving change
        // shifts it by an hour.
        long yesterdayNoon = todayAt(12, 0) - 24 * 60 * MINUTE;
        assertEquals("昨天", TimeUtil.formatCommentTime(null, yesterdayNoon));
        assertEquals("昨天", TimeUtil.formatHistoryTime(null, yesterdayNoon));
        // One minute past midnight is the earliest time of day used, and it still counts as today.
        assertEquals("今天", TimeUtil.formatHistoryTime(null, todayAt(0, 1)));
        // About 400 days back is beyond any relative label, so the full date is expected, built
        // with the same pattern.
        long longAgo = todayAt(12, 0) - 400L * 24 * 60 * MINUTE;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(longAgo)),
                TimeUtil.formatVideoPostTime(null, longAgo));
    }

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        assertEquals("00:00", TimeUtil.formatVideoTime(0));
        assertEquals("01:05", TimeUtil.formatVideoTime3(65));
        // 4503 seconds is 1 h 15 min 3 s: formatDuration shows the hour, formatDuration1 folds it
        // into 75 minutes, and generateLiveTime takes the same span in milliseconds.
        assertEquals("01:15:03", TimeUtil.formatDuration(4503));
        assertEquals("75:03", TimeUtil.formatDuration1(4503));
        assertEquals("01:15:03", TimeUtil.generateLiveTime(4503 * 1000L));
    }

    @Test
    public void scheduleDaysRoundTripThroughTheirDates() {
        long start = TimeUtil.getSecondsFromDate("2024-02-28");
        // The range starts an hour into the first day and ends a minute into the third, so partial
        // days at both ends count, giving three entries across a month end by way of a leap day.
        List<String> days = TimeUtil.betweenDays(start + 3600, start + 2 * 86400 + 60);
        assertEquals(3, days.size());
        assertEquals("2024-02-28=周三", days.get(0));
        assertEquals("2024-02-29=周四", days.get(1));
        assertEquals("2024-03-01=周五", days.get(2));
        // The second entry's date part converts back to exactly 86400 seconds after start.
        assertEquals(start + 86400, TimeUtil.getSecondsFromDate(days.get(1).split("=")[0]));
        // Unparseable input gives 0 rather than an exception.
        assertEquals(0, TimeUtil.getSecondsFromDate("not a date"));
    }
}
