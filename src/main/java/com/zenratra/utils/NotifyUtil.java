package com.zenratra.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Posts push notifications. Each instance posts under its own id, so notifications do not
 * replace each other.
 */
public class NotifyUtil {

    private static final String CHANNEL_SOUND = "zenratra_push";
    private static final String CHANNEL_SILENT = "zenratra_push_silent";

    private static int nextId = 10000;

    private final Context context;
    private final NotificationManager manager;
    private final int notifyId;

    public NotifyUtil(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (NotifyUtil.class) {
            this.notifyId = nextId++;
        }
    }

    /** Normal notification; ticker may be "". */
    public void sendMessage(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, String ticker,
                            String title, String content, boolean sound, boolean vibrate, boolean lights) {
        Notification.Builder builder = newBuilder(pendingIntent, smallIcon, largeIcon, ticker, title, content,
                sound, vibrate, lights);
        manager.notify(notifyId, builder.build());
    }

    /** Notification expanded with a big picture. */
    public void sendMessageBigPic(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, Bitmap bigPicture,
                                  String ticker, String title, String content, boolean sound, boolean vibrate,
                                  boolean lights) {
        Notification.Builder builder = newBuilder(pendingIntent, smallIcon, largeIcon, ticker, title, content,
                sound, vibrate, lights);
        builder.setStyle(new Notification.BigPictureStyle()
                .bigPicture(bigPicture)
                .setBigContentTitle(title)
                .setSummaryText(content));
        manager.notify(notifyId, builder.build());
    }

    private Notification.Builder newBuilder(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon,
                                            String ticker, String title, String content,
                                            boolean sound, boolean vibrate, boolean lights) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sound is a channel property on API 26+, so silent pushes use a low-importance channel.
            String channelId = sound ? CHANNEL_SOUND : CHANNEL_SILENT;
            int importance = sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW;
            manager.createNotificationChannel(new NotificationChannel(channelId, "Notifications", importance));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        return builder;
    }
}
