package com.talrobex.dualspace.util;

import android.content.Context;

import com.talrobex.framework.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serialized objects in files of the app's files directory.
 */
public final class ConfigWriter {

    private ConfigWriter() {
    }

    /**
     * Replaces the whole file. Returns false on any failure, including an object that is not
     * Serializable.
     */
    public static boolean writeObject(Context context, String fileName, Object obj) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is closed whether or not the write succeeded.
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * The object of the file, or null when there is none or it cannot be read.
     */
    public static Object readObject(Context context, String fileName) {
        // The caller casts the result; its class must match the one that was written.
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
