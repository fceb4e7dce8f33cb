/*
 * Gathers diagnostic state in static fields that other code fills in, and turns it into a single
 * report string in reportText. buildLoginHeader writes a short client header once per run.
 * buildReport writes either a terse out-of-memory line or a full '&'-separated record of the last
 * error, key press, pointer press and connection times. A report is built only while reportText is
 * null, so a pending string blocks newer ones until it is cleared. Full reports are limited to one
 * per five seconds.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class CrashReport {

    /**
     * Time of the last full report; starting at 0 lets the first call pass the five-second check.
     */
    private static long lastBuildTime = 0;

    public static long disconnectTime;
    public static long connectTime;
    public static int serial;
    public static long tableId;
    public static int keyCode;
    public static int pointerX;
    public static boolean outOfMemory;
    public static boolean uploaded;
    public static String reportText;

    private static boolean initialized;
    public static long keyTime;
    public static int disconnectCount;
    public static long pointerTime;
    public static boolean unsaved;
    public static int menuState;
    public static String errorText;
    public static String loginName;
    public static String phoneModel;
    public static String screenName;
    public static String clientVersion;
    public static int pointerY;
    public static String errorPlace;
    public static int screenHeight;
    public static int screenWidth;

    public CrashReport() {
    }

    public static void buildLoginHeader() {
        // The initialized flag makes this run once per run; it overwrites reportText even if a
        // report is pending.
        if (!initialized) {
            initialized = true;
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("CLIENT: ");
            buffer.append(formatTime(System.currentTimeMillis(), true));
            buffer.append("&login=");
            buffer.append(loginName);
            buffer.append('&');
            buffer.append(phoneModel);
            buffer.append('&');
            buffer.append(serial);
            buffer.append('&');
            buffer.append(clientVersion);
            buffer.append('&');
            buffer.append(screenWidth);
            buffer.append('x');
            buffer.append(screenHeight);
            reportText = buffer.toString();
        }
    }

    public static void buildReport() {
        StringBuffer buffer;
        long elapsed;
        if (reportText != null) {
            return;
        }

        // rate-limit report building to once every five seconds
        elapsed = System.currentTimeMillis() - lastBuildTime;
        // Taking the absolute difference means a clock set backwards still lets a report through,
        // instead of blocking until the clock catches up.
        if ((elapsed > 0 ? elapsed : -elapsed) < 5000L) {
            return;
        }
        try {
            // The out-of-memory line skips the buffer and the time formatting. It clears the flag
            // but neither restamps lastBuildTime nor sets unsaved.
            if (outOfMemory) {
                reportText = "CLIENT: OUTOFMEMORY " + phoneModel + " " + loginName + " "
                             + screenName + Integer.toString(menuState);
                outOfMemory = false;
            } else {
                (buffer = new StringBuffer()).append("CLIENT: ");
                buffer.append(formatTime(System.currentTimeMillis(), true));
                buffer.append('&');
                buffer.append(loginName);
                buffer.append('&');
                buffer.append(phoneModel);
                buffer.append('&');
                buffer.append(serial);
                buffer.append('&');
                buffer.append(clientVersion);
                buffer.append('&');
                buffer.append(screenWidth);
                buffer.append('x');
                buffer.append(screenHeight);
                buffer.append('&');
                buffer.append(errorText);
                buffer.append('&');
                buffer.append(screenName);
                buffer.append('&');
                buffer.append(errorPlace);
                buffer.append('&');
                buffer.append(menuState);
                buffer.append('&');
                buffer.append(tableId);
                buffer.append('&');
                buffer.append(keyCode);
                // Each event time follows its value in parentheses, in the millisecond form of
                // formatTime.
                buffer.append("("+formatTime(keyTime, false)+")");
                buffer.append('&');
                buffer.append(pointerX);
                buffer.append(',');
                buffer.append(pointerY);
                buffer.append("("+formatTime(pointerTime, false)+")");
                buffer.append('&');
                buffer.append(disconnectCount);
                buffer.append('&');
                buffer.append(formatTime(disconnectTime, false));
                buffer.append('&');
                buffer.append(formatTime(connectTime, false));
                reportText = buffer.toString();
                lastBuildTime = System.currentTimeMillis();
                unsaved = true;
            }
        } catch (OutOfMemoryError e) {
            reportText = "CLIENT: Report OUT OF MEMORY!";
        }
    }

    /**
     * Builds day/month/year followed by hour:minute:second with no zero padding. Without the date
     * it appends milliseconds instead, so 9:05:07.042 gives 9:5:7:42.
     */
    private static String formatTime(long time, boolean withDate) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so one is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        StringBuffer buffer;

        buffer = new StringBuffer();
        if (withDate) {
            buffer.append(day).append('/').append(month).append('/').append(year).append(' ');
        }


        buffer.append(hour).append(':').append(minute).append(':').append(second);
        if(!withDate){
           buffer.append(':').append(calendar.get(Calendar.MILLISECOND));

        }
        return buffer.toString();
    }
}
