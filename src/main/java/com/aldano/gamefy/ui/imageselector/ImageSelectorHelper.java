package com.aldano.gamefy.ui.imageselector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the image selector screens.
 */
public class ImageSelectorHelper {

    /**
     * Dates as the selector and the profile screens show them.
     */
    public static class TimeFormatter {

        /** Formats a time in seconds as yyyy-MM-dd. */
        public static String formatTime(long seconds) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
        }

        /** Parses a yyyyMMdd date into milliseconds; 0 when it is not such a date. */
        public static long parseTime(String yyyyMMdd) {
            try {
                return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(yyyyMMdd).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
    }
}
