/*
 * Turns millisecond durations into text: mm:ss clock strings formatted in UTC, optionally with a
 * tenths digit, and seconds strings with one decimal. Several methods round to the nearest tenth
 * by adding 50 ms first. formatMinSecPadded takes seconds, not milliseconds.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {

    /**
     * Branches on the sub-second part. 950–999 rounds up to a whole second, as 61980 gives
     * "01:02". 50–949 gives tenths, as 61230 gives "01:01.2". Below 50 gives plain mm:ss, as 61020
     * gives "01:01".
     */
    public static String formatTime(long millis) {
        int mi = (int) (millis % 1000);

        if (mi >= 50 && (mi + 50) % 1000 < 100) {
            return formatMinSec(millis + 50);
        } else if (mi + 50 >= 100) {
            return formatMinSecMillis(millis + 50);
        } else {
            return formatMinSec(millis );
        }
    }

    /**
     * Example: 1234 becomes 1.234 and then "1.2"; any exception returns an empty string.
     */
    public static String formatSecondsOneDecimal(long milliseconds) {
        try {
            float v = milliseconds / 1000 + (milliseconds % 1000) / 1000.0f;
            return String.format(Locale.CHINA, "%.1f", MathUtils.roundFloat(v, 3));
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Minutes are not capped at 60; seconds keep one optional decimal, e.g. 75500 gives "01:15.5"
     * and 5000 gives "00:05". Negative input shows 00:00.
     */
    public static String formatMinuteSecond(long milliseconds) {
        int minute = 0;//分
        float second = milliseconds * 1.0f / 1000;//秒
        if (60 <= second) {
            minute = (int) second / 60;
            second = second - minute * 60;
        }
        if (0f <= second) {
        } else {
            second = 0f;
        }
        StringBuilder timeText = new StringBuilder();
        if (minute < 10) {
            timeText.append("0").append(minute).append(":");
        } else {
            timeText.append(minute).append(":");
        }
        DecimalFormat format = new DecimalFormat("0.#");
        if (second < 10f) {
            timeText.append("0").append(format.format(second));
        } else {
            timeText.append(format.format(second));
        }
        return timeText.toString();
    }

    /**
     * Whole seconds print as is, e.g. "3s". Otherwise the value is rounded by 50 ms: 1234 gives
     * "1.2s", and 1960 gives "2s" because the tenths digit becomes 0.
     */
    public static String formatSeconds(long millis) {
        StringBuilder time = new StringBuilder();
        if (millis % 1000 > 0) {
            int f = (int) ((millis + 50) % 1000 / 100);
            if (f > 0) {
                time.append((millis + 50) / 1000).append(".").append(f).append("s");
            } else {
                time.append((millis + 50) / 1000).append("s");
            }
        } else {
            time.append(millis / 1000).append("s");
        }
        return time.toString();
    }

    /**
     * @param millisecond 毫秒
     * @return 格式化后
     */
    public static String formatMinSec(long millisecond) {
       return formatWithPattern(millisecond, "mm:ss");
    }

    /**
     * @return 格式化后
     */
    public static String formatWithPattern(long millisecond, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // UTC keeps durations free of the device's offset; only minute and second fields are
            // printed, so 3725000 ms gives "02:05".
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00.0"));
            return sdf.format(millisecond);
        } catch (IllegalArgumentException | NullPointerException e) {
            // An invalid pattern falls back to the raw number.
            return String.valueOf(millisecond);
        }
    }

    /**
     * @param millisecond 毫秒
     * @return 格式化后
     */
    public static String formatMinSecMillis(long millisecond) {
        // The double modulo keeps the tenths digit in 0–9 even for negative input.
        return formatWithPattern(millisecond, "mm:ss") + "." + ((millisecond % 1000 + 1000) % 1000 / 100);
    }

    public static String formatMinSecPadded(long time) {
        // Minutes wrap at 60, e.g. 3725 seconds gives "02:05".
        long min = time / 60 % 60;
        long sec = time % 60;
        return String.format("%02d:%02d", min, sec);
    }

}
