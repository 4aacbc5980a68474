package red.yancloud.www.util;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time format for the refresh headers: the pattern holds a %s, e.g. "更新于 %s", which receives
 * "HH:mm" for today, "昨天 HH:mm" for yesterday, "MM-dd HH:mm" within this year and
 * "yyyy-MM-dd HH:mm" before. The statics convert server timestamps (unix seconds) to text.
 */
public class TimeFormatUtil extends SimpleDateFormat {

    private final String mFormat;

    public TimeFormatUtil(String format) {
        super("yyyy-MM-dd HH:mm", Locale.CHINA);
        mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        String time = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        return toAppendTo.append(String.format(mFormat, time));
    }

    public static long getCurrentDateTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Unix seconds as text (e.g. "1577836800") → "yyyy-MM-dd".
     */
    public static String formatTimeDay(String seconds) {
        return formatTimeDay(Long.parseLong(seconds.trim()));
    }

    /**
     * Unix seconds → "yyyy-MM-dd".
     */
    public static String formatTimeDay(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
