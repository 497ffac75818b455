package com.talrobex.framework.utils.log;

/**
 * Appenders that print to the standard output once AppLogger.enableConsole() was called.
 */
public final class ConsoleAppender {

    private ConsoleAppender() {
    }

    public static final class Standard implements AppLogger.Appender {
        @Override
        public void append(AppLogger.LogLevel level, String tag, String message) {
            // The flag is read on every entry, so enableConsole() also applies to an appender that
            // was added earlier.
            if (AppLogger.consoleEnabled) {
                System.out.println(level + "/" + tag + ": " + message);
            }
        }
    }
}
