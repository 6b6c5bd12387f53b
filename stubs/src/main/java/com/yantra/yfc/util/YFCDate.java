/* Stand-in for the host platform's date: parses the ISO dates of the data (date, or date and time with
 * an optional offset). */
package com.yantra.yfc.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;

public class YFCDate
{
    private final long millis;

    public YFCDate(long millis)
    {
        this.millis = millis;
    }

    public static YFCDate getYFCDate(String iso)
    {
        ZoneId zone = ZoneId.systemDefault();
        long millis;
        if (iso.length() <= 10)
            millis = LocalDate.parse(iso).atStartOfDay(zone).toInstant().toEpochMilli();
        else if (iso.matches(".*([+-]\\d\\d:\\d\\d|Z)$"))
            millis = OffsetDateTime.parse(iso).toInstant().toEpochMilli();
        else
            millis = LocalDateTime.parse(iso).atZone(zone).toInstant().toEpochMilli();
        return new YFCDate(millis);
    }

    /** True when this date is before the other, or equal to it; ignoreTime compares days only. */
    public boolean lte(YFCDate other, boolean ignoreTime)
    {
        if (ignoreTime)
            return day(millis).compareTo(day(other.millis)) <= 0;
        return millis <= other.millis;
    }

    private static LocalDate day(long millis)
    {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
