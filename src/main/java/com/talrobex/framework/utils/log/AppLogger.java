package com.talrobex.framework.utils.log;

import android.os.Environment;
import android.util.Log;

import com.talrobex.dualspace.base.LocaleInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log. Until start() every entry goes to logcat (the default setup); after it, to the
 * appenders that were added.
 */
public final class AppLogger {

    public enum LogLevel {
        DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Receives each entry once the logger has started.
     */
    public interface Appender {
        void append(LogLevel level, String tag, String message);
    }

    /**
     * Copy-on-write, so write() can iterate while another thread adds an appender.
     */
    private static final List<Appender> appenders = new CopyOnWriteArrayList<Appender>();
    /**
     * volatile, so a start() on one thread is seen by writers on others.
     */
    private static volatile boolean started = false;
    static volatile boolean consoleEnabled = false;
    static volatile File logDir;
    private static String appTag;

    private AppLogger() {
    }

    /**
     * Drops any earlier configuration and goes back to the default setup.
     */
    public static void init() {
        started = false;
        consoleEnabled = false;
        appTag = null;
        // Clearing the appenders means a second init and setup do not write each entry twice.
        appenders.clear();
    }

    /**
     * Prefixes every tag with "appTag.".
     */
    public static void setTag(String tag) {
        appTag = tag;
    }

    /**
     * Makes the log directory (LocaleInfo.StoragePaths.logDir on external storage) for the file
     * appender.
     */
    public static void setup() {
        File dir = new File(Environment.getExternalStorageDirectory(), LocaleInfo.StoragePaths.logDir);
        // Null when the directory cannot be made; FileAppender.Sink then drops every entry.
        logDir = dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static void addAppender(Appender appender) {
        appenders.add(appender);
    }

    /**
     * Lets ConsoleAppender print.
     */
    public static void enableConsole() {
        consoleEnabled = true;
    }

    public static void start() {
        // From here on, entries go only to the appenders, so with none added they go nowhere.
        started = true;
    }

    public static void debug(String tag, Object... args) {
        write(LogLevel.DEBUG, tag, args);
    }

    public static void info(String tag, Object... args) {
        write(LogLevel.INFO, tag, args);
    }

    public static void warn(String tag, Object... args) {
        write(LogLevel.WARN, tag, args);
    }

    public static void error(String tag, Object... args) {
        write(LogLevel.ERROR, tag, args);
    }

    public static void error(Throwable t) {
        // The tag is still prefixed by appTag when one is set.
        write(LogLevel.ERROR, "AppLogger", new Object[]{t});
    }

    /**
     * Joins the arguments with spaces; a Throwable is written with its stack trace.
     */
    private static void write(LogLevel level, String tag, Object[] args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // null arguments print as "null", and arguments are joined by single spaces: ("a",
                // 1) gives "a 1".
                sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
            }
        }
        // setTag("ds") with the tag "Net" gives "ds.Net".
        String fullTag = appTag == null ? tag : appTag + "." + tag;
        if (!started) {
            Log.println(level.priority, fullTag, sb.toString());
            return;
        }
        for (Appender appender : appenders) {
            appender.append(level, fullTag, sb.toString());
        }
    }
}
