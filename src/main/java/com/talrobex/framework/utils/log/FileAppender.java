package com.talrobex.framework.utils.log;

import com.talrobex.framework.utils.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appenders that write to files in the directory AppLogger.setup() made.
 */
public final class FileAppender {

    private FileAppender() {
    }

    /**
     * Appends each entry as one line to "dualspace.log"; nothing is written without a log directory.
     */
    public static final class Sink implements AppLogger.Appender {
        /**
         * SimpleDateFormat is not thread-safe; the synchronized append keeps it to one thread at a
         * time.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        @Override
        public synchronized void append(AppLogger.LogLevel level, String tag, String message) {
            File dir = AppLogger.logDir;
            if (dir == null) {
                return;
            }
            FileWriter writer = null;
            try {
                // true appends. The file is opened and closed for each entry, so the line is on
                // disk once append returns.
                writer = new FileWriter(new File(dir, "dualspace.log"), true);
                writer.write(format.format(new Date()) + " " + level + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
            } finally {
                FileUtils.closeQuietly(writer);
            }
        }
    }
}
