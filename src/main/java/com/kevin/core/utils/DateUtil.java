/*
 * Parses date text with a given pattern and gives null instead of an exception when the text does
 * not match.
 */
package com.kevin.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text as the backend writes it. */
public class DateUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /** The date the text gives in the format, or null when it gives none. */
    public static Date parseDate(String text, String format) {
        try {
            // A new formatter is made on every call because SimpleDateFormat is not thread-safe;
            // Locale.US fixes the digits and month names.
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
