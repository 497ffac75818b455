package com.talrobex.framework.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only directories recurse. Children go first
        // because a directory that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's result is ignored; the return value reflects only the top file.
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Returns the directory once it exists, or null when it cannot be made.
     */
    public static File mkdirs(File dir) {
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    public static File mkdirs(String path) {
        return mkdirs(new File(path));
    }

    /**
     * The lines of the file joined by '\n' (no newline after the last), or null when it cannot be
     * read.
     */
    public static String readText(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // A '\n' goes before each line after the first, so "a\nb\n" reads back as "a\nb".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    public static String readText(String path) {
        return readText(new File(path));
    }

    /**
     * The first line that contains the text, or null.
     */
    public static String findLineContaining(String path, String text) {
        List<String> lines = findLinesContaining(path, text);
        // Reads the whole file even though only the first match is used.
        return lines.isEmpty() ? null : lines.get(0);
    }

    /**
     * Every line that contains the text, in file order; empty when none or unreadable.
     */
    public static List<String> findLinesContaining(String path, String text) {
        List<String> result = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(text)) {
                    result.add(line);
                }
            }
        } catch (IOException e) {
        } finally {
            closeQuietly(reader);
        }
        return result;
    }

    /**
     * Replaces the file's content; false on failure.
     */
    public static boolean write(byte[] data, File file) {
        FileOutputStream out = null;
        try {
            // This truncates an existing file before writing.
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read may return fewer bytes than the buffer holds, so only that many are written; -1
        // marks the end of the stream.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are dropped, so the finally blocks of callers never throw.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
