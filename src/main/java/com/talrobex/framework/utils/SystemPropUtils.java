package com.talrobex.framework.utils;

import java.lang.reflect.Method;

public final class SystemPropUtils {

    private SystemPropUtils() {
    }

    /**
     * Reads android.os.SystemProperties (a hidden class) by reflection; def when it fails.
     */
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The method is static, hence the null receiver. SystemProperties itself returns def
            // for an unset key.
            return (String) get.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
