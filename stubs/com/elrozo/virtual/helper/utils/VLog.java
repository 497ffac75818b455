// Stand-in for the virtual engine's log switch (VLog): OPEN_LOG, set by the host before startup.
package com.elrozo.virtual.helper.utils;

public final class VLog {

    public static boolean OPEN_LOG = false;
}
