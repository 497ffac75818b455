package com.talrobex.framework.utils.log;

import android.util.Log;

/**
 * Appenders that write to logcat.
 */
public final class LogcatAppender {

    private LogcatAppender() {
    }

    /**
     * Passes only entries at the given level or above.
     */
    public static final class LevelFilter implements AppLogger.Appender {
        private final AppLogger.LogLevel minLevel;

        public LevelFilter(AppLogger.LogLevel minLevel) {
            this.minLevel = minLevel;
        }

        @Override
        public void append(AppLogger.LogLevel level, String tag, String message) {
            // compareTo follows declaration order DEBUG < INFO < WARN < ERROR; reordering the enum
            // changes this filter.
            if (level.compareTo(minLevel) >= 0) {
                Log.println(level.priority, tag, message);
            }
        }
    }
}
