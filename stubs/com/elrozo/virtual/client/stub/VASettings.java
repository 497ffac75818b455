// Stand-in for the virtual engine's startup switches (VASettings): flags the host sets before
// startup.
package com.elrozo.virtual.client.stub;

public final class VASettings {

    public static boolean ENABLE_IO_REDIRECT = false;
    public static boolean ENABLE_INNER_SHORTCUT = false;
    public static boolean KEEP_ADMIN_PHONE_INFO = false;
    public static boolean DISABLE_FOREGROUND_SERVICE = false;
    public static boolean PROVIDER_ONLY_FILE = false;
    public static boolean NEW_INTENTSENDER = false;
    public static boolean CHECK_UPDATE_NOT_COPY_APK = false;
}
