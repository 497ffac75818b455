// Stand-in for the virtual engine's crash handler hook: the engine hands a clone's uncaught and
// caught exceptions to it.
package com.elrozo.virtual.client.core;

public interface CrashHandler {

    void handleUncaughtException(Thread t, Throwable e);

    void handleSpecException(Throwable e);
}
