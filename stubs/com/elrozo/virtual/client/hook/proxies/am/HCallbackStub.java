// Stand-in for the virtual engine's hook of the main thread's handler (ActivityThread.mH): it sets
// itself as the handler's callback and passes every message on to the callback it replaced.
package com.elrozo.virtual.client.hook.proxies.am;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;

public final class HCallbackStub implements Handler.Callback {

    private static final HCallbackStub sDefault = new HCallbackStub();

    private Handler.Callback otherCallback;

    public static HCallbackStub getDefault() {
        return sDefault;
    }

    private static Handler mainHandler() throws Exception {
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
        Field mH = activityThread.getDeclaredField("mH");
        mH.setAccessible(true);
        return (Handler) mH.get(thread);
    }

    private static Field callbackField() throws Exception {
        Field field = Handler.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        return field;
    }

    /** Bad when the main handler's callback is not this stub (another hook replaced it). */
    public boolean isEnvBad() {
        try {
            return callbackField().get(mainHandler()) != this;
        } catch (Exception e) {
            return true;
        }
    }

    public void inject() throws Throwable {
        Handler handler = mainHandler();
        Handler.Callback current = (Handler.Callback) callbackField().get(handler);
        if (current != this) {
            otherCallback = current;
            callbackField().set(handler, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return otherCallback != null && otherCallback.handleMessage(msg);
    }
}
