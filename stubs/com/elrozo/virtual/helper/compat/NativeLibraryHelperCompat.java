// Stand-in for the virtual engine's native-library check: reads the lib/<abi>/ folders of the
// app's APK.
package com.elrozo.virtual.helper.compat;

import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibraryHelperCompat {

    private static final List<String> ABIS_32 = Arrays.asList("armeabi", "armeabi-v7a", "x86", "mips");

    /**
     * True when the APK has native code for a 32-bit ABI or no native code at all (or can't be
     * read).
     */
    public static boolean isSupportNative32(ApplicationInfo info) {
        String path = info.publicSourceDir != null ? info.publicSourceDir : info.sourceDir;
        boolean hasNative = false;
        try (ZipFile apk = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length == 3 && parts[0].equals("lib")) {
                    if (ABIS_32.contains(parts[1])) {
                        return true;
                    }
                    hasNative = true;
                }
            }
        } catch (IOException | RuntimeException e) {
            return true;
        }
        return !hasNative;
    }
}
