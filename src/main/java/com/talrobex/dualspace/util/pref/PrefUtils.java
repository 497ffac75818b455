package com.talrobex.dualspace.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrobex.framework.utils.ContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * SharedPreferences access: the app's default preferences file, or the file that a last argument
 * names (e.g. "sp_app_file").
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    private static SharedPreferences prefs(String file) {
        Context context = ContextUtils.getContext();
        if (file == null) {
            // A null file means the default file, named after the package plus "_preferences".
            file = context.getPackageName() + "_preferences";
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(String key, int value) {
        put(key, value, null);
    }

    public static void put(String key, int value, String file) {
        // apply() writes to disk in the background. A read right after sees the new value from
        // memory.
        prefs(file).edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        put(key, value, null);
    }

    public static void put(String key, long value, String file) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        put(key, value, null);
    }

    public static void put(String key, boolean value, String file) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    /**
     * Strings always use the default file; there is no file argument.
     */
    public static void put(String key, String value) {
        prefs(null).edit().putString(key, value).apply();
    }

    /**
     * Keeps the map as a JSON object of its entries as text.
     */
    public static void put(String key, HashMap map) {
        // new JSONObject(map) converts each value, but getMap reads every value back as a String,
        // so a number comes back as its text.
        put(key, new JSONObject(map).toString());
    }

    public static int getInt(String key, int def) {
        return getInt(key, def, null);
    }

    public static int getInt(String key, int def, String file) {
        return prefs(file).getInt(key, def);
    }

    public static long getLong(String key) {
        return getLong(key, 0L, null);
    }

    public static long getLong(String key, long def, String file) {
        return prefs(file).getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, null);
    }

    public static boolean getBoolean(String key, boolean def, String file) {
        return prefs(file).getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return prefs(null).getString(key, def);
    }

    /**
     * The map that put(key, map) kept, with String values; null when there is none.
     */
    public static HashMap getMap(String key) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // getString gives the text of values that are not strings.
                map.put(k, obj.getString(k));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object gives null, the same as nothing kept.
            return null;
        }
        return map;
    }

    public static void remove(String key) {
        prefs(null).edit().remove(key).apply();
    }
}
