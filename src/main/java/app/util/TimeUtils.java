package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date and time as the drafts show them, and a duration in ms as mm:ss.
 */
public class TimeUtils {

    public static String currentDate() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
    }

    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(new Date());
    }

    public static String formatDuration(long millis) {
        return TimeFormatUtils.formatMinSec(millis);
    }
}
