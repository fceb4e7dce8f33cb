package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class CrashReport {

    private static long lastBuildTime = 0;

    public static long startTime;
    public static long endTime;
    public static int serial;
    public static long memoryUsage;
    public static int sceneId;
    public static int depth;
    public static boolean outOfMemory;
    public static boolean reported;
    public static String reportText;

    private static boolean initialized;
    public static long uptime;
    public static int sessionCount;
    public static long totalTime;
    public static boolean sent;
    public static int errorCode;
    public static String errorText;
    public static String loginName;
    public static String userId;
    public static String buildVersion;
    public static String clientId;
    public static int peakCount;
    public static String serverName;
    public static int subVersion;
    public static int platformId;

    public CrashReport() {
    }

    public static void buildLoginHeader() {
        if (!initialized) {
            initialized = true;
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("CLIENT: ");
            buffer.append(formatTime(System.currentTimeMillis(), true));
            buffer.append("&login=");
            buffer.append(loginName);
            buffer.append('&');
            buffer.append(userId);
            buffer.append('&');
            buffer.append(serial);
            buffer.append('&');
            buffer.append(clientId);
            buffer.append('&');
            buffer.append(platformId);
            buffer.append('x');
            buffer.append(subVersion);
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
        if ((elapsed > 0 ? elapsed : -elapsed) < 5000L) {
            return;
        }
        try {
            if (outOfMemory) {
                reportText = "CLIENT: OUTOFMEMORY " + userId + " " + loginName + " "
                             + buildVersion + Integer.toString(errorCode);
                outOfMemory = false;
            } else {
                (buffer = new StringBuffer()).append("CLIENT: ");
                buffer.append(formatTime(System.currentTimeMillis(), true));
                buffer.append('&');
                buffer.append(loginName);
                buffer.append('&');
                buffer.append(userId);
                buffer.append('&');
                buffer.append(serial);
                buffer.append('&');
                buffer.append(clientId);
                buffer.append('&');
                buffer.append(platformId);
                buffer.append('x');
                buffer.append(subVersion);
                buffer.append('&');
                buffer.append(errorText);
                buffer.append('&');
                buffer.append(buildVersion);
                buffer.append('&');
                buffer.append(serverName);
                buffer.append('&');
                buffer.append(errorCode);
                buffer.append('&');
                buffer.append(memoryUsage);
                buffer.append('&');
                buffer.append(sceneId);
                buffer.append("("+formatTime(uptime, false)+")");
                buffer.append('&');
                buffer.append(depth);
                buffer.append(',');
                buffer.append(peakCount);
                buffer.append("("+formatTime(totalTime, false)+")");
                buffer.append('&');
                buffer.append(sessionCount);
                buffer.append('&');
                buffer.append(formatTime(startTime, false));
                buffer.append('&');
                buffer.append(formatTime(endTime, false));
                reportText = buffer.toString();
                lastBuildTime = System.currentTimeMillis();
                sent = true;
            }
        } catch (OutOfMemoryError e) {
            reportText = "CLIENT: Report OUT OF MEMORY!";
        }
    }

    private static String formatTime(long time, boolean withDate) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));

        int day = calendar.get(Calendar.DAY_OF_MONTH);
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
