/*
 * Plain JUnit, with no Robolectric runner. Checks MiscUtil's relative-time words and byte-count
 * strings, its date pattern constants through SimpleDateFormat, and TimePeriod's show-time check
 * under a fixed time zone.
 */
package com.lorrerex.android.pad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The descriptive times and byte counts the lists show. (The offline VV queue is exercised with the
 * service that replays it, StartUpServicesTest.)
 */
public class MiscUtilTest {

    @Test
    public void timeGapsAreDescribedInTheLargestWholeUnit() {
        assertEquals("刚刚", MiscUtil.getDescriptionTimeFromTimeInterval(59 * 1000L));
        // Exactly 60 s is still "刚刚". One second more gives "1分钟前", and 3599 s rounds down to 59
        // minutes, not one hour.
        assertEquals("刚刚", MiscUtil.getDescriptionTimeFromTimeInterval(60 * 1000L));
        assertEquals("1分钟前", MiscUtil.getDescriptionTimeFromTimeInterval(61 * 1000L));
        assertEquals("59分钟前", MiscUtil.getDescriptionTimeFromTimeInterval(3599 * 1000L));
        assertEquals("2小时前", MiscUtil.getDescriptionTimeFromTimeInterval(2 * 3600 * 1000L + 1000));
        assertEquals("3天前", MiscUtil.getDescriptionTimeFromTimeInterval(3 * 86400 * 1000L + 1000));
        assertEquals("2个月前", MiscUtil.getDescriptionTimeFromTimeInterval(61 * 86400 * 1000L));
        assertEquals("1年前", MiscUtil.getDescriptionTimeFromTimeInterval(400 * 86400 * 1000L));
        assertEquals("刚刚", MiscUtil.getDescriptionTimeFromTimestamp(System.currentTimeMillis() - 5000));
    }

    @Test
    public void byteCountsUseDecimalOrBinaryUnits() {
        // true selects steps of 1000 with "kB"; false selects steps of 1024 with "KiB". So with
        // false, 1000 stays "1000 B" because it is below 1024, and 1536 / 1024 gives "1.5 KiB".
        assertEquals("999 B", MiscUtil.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", MiscUtil.humanReadableByteCount(1000, true));
        assertEquals("1000 B", MiscUtil.humanReadableByteCount(1000, false));
        assertEquals("1.5 KiB", MiscUtil.humanReadableByteCount(1536, false));
        // The long literal keeps 2 GiB, which is 2147483648, past the int range.
        assertEquals("2.0 GiB", MiscUtil.humanReadableByteCount(2L * 1024 * 1024 * 1024, false));
    }

    @Test
    public void afternoonTimesKeepTheirHour() {
        Calendar time = Calendar.getInstance();
        time.set(2012, Calendar.APRIL, 7, 15, 30);
        // 15:30 must print with hour 15, so the patterns need a 24-hour hour field.
        assertEquals("15:30", new SimpleDateFormat(MiscUtil.FORMAT_TIME).format(time.getTime()));
        assertEquals("2012-04-07 15:30", new SimpleDateFormat(MiscUtil.FORMAT_DATE_TIME).format(time.getTime()));
        assertEquals("04月07日 15:30", new SimpleDateFormat(MiscUtil.FORMAT_MONTH_DAY_TIME).format(time.getTime()));
    }

    @Test
    public void theShowTimeIsTheDevicesLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped here and restored in finally. Calendar.getInstance picks up
        // the new zone, so 19:05 and 03:00 are local times at GMT+08:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Calendar time = Calendar.getInstance();
            time.set(2012, Calendar.APRIL, 7, 19, 5);
            assertTrue(TimePeriod.isInteractiveShowTime(time.getTimeInMillis()));
            time.set(Calendar.HOUR_OF_DAY, 3);
            assertFalse(TimePeriod.isInteractiveShowTime(time.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
