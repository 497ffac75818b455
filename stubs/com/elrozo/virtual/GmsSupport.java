// Stand-in for the virtual engine's Google-apps rules: which packages are Google's store and
// services, and whether an APK holds dex code.
package com.elrozo.virtual;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

public final class GmsSupport {

    public static final Set<String> GOOGLE_APP = new HashSet<>(Arrays.asList("com.android.vending"));

    private static final Set<String> GOOGLE_SERVICE = new HashSet<>(Arrays.asList("com.google.android.gms", "com.google.android.gsf"));

    public static boolean isGoogleAppOrService(String packageName) {
        return GOOGLE_APP.contains(packageName) || GOOGLE_SERVICE.contains(packageName);
    }

    public static boolean hasDex(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            return apk.getEntry("classes.dex") != null;
        } catch (IOException e) {
            return false;
        }
    }
}
