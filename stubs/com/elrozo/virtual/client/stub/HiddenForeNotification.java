// Stand-in for the virtual engine's foreground helper: puts the service in the foreground with a
// silent notification on a channel of the lowest importance.
package com.elrozo.virtual.client.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public final class HiddenForeNotification {

    private static final int ID = 1002;
    private static final String CHANNEL = "hidden_foreground";

    public static void bindForeground(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, CHANNEL);
        } else {
            builder = new Notification.Builder(service);
        }
        builder.setSmallIcon(service.getApplicationInfo().icon);
        service.startForeground(ID, builder.build());
    }
}
