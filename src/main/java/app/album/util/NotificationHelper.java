/*
 * Builds and posts an ongoing custom-layout notification whose buttons and body send broadcasts to
 * NotificationReceiver, gated by an integer flag persisted under "SP_NOTIFY_RESIDENT".
 * saveResidentState writes the flag and getResidentState reads it back.
 * refreshResidentNotification reads the flag and then either builds into the shared notification
 * field and posts it under id 1111, or clears the field and cancels id 1111. Saving the flag does
 * not change what is shown, so a refresh must follow a save. The field lives on the single static
 * instance, so every caller shares it.
 */
package app.album.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.muniu.fnalbum.R;
import com.calvelin.gallery.android.push.NotificationReceiver;

import app.core.base.BaseAppContext;

import net.grandcentrix.tray.AppPreferences;

public class NotificationHelper {

    /**
     * Last notification built. It is assigned only at the end of a build that did not throw, so a
     * failed build leaves the previous value here.
     */
    public Notification notification;

    /**
     * Created eagerly when the class loads; getInstance returns this same object.
     */
    public static NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    /**
     * 创建操作按钮的PendingIntent
     */
    public final PendingIntent createActionIntent(final Context context, String action) {
        // Every action uses request code 0, and only the action string differs. Intent matching
        // counts the action, so "swap_clicked" and "box_clicked" get separate PendingIntents
        // rather than one replacing the other.
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Lint check suppressed because taps are routed through a broadcast receiver. This method only
     * builds; it does not post.
     */
    @SuppressLint(value = "NotificationTrampoline")
    public final void buildResidentNotification(final Context context) {
        RemoteViews remoteViews =
                new RemoteViews(BaseAppContext.getApp().getPackageName(), R.layout.notification_resident);
        try {
            // 把按钮事件与remoteViews绑定
            remoteViews.setOnClickPendingIntent(
                    R.id.iv_notification_swap, createActionIntent(context, "swap_clicked"));
            remoteViews.setOnClickPendingIntent(
                    R.id.fl_notification_box, createActionIntent(context, "box_clicked"));
            remoteViews.setOnClickPendingIntent(
                    R.id.fl_notification_wallpaper, createActionIntent(context, "wallpaper_clicked"));
            remoteViews.setOnClickPendingIntent(
                    R.id.fl_notification_beauty, createActionIntent(context, "beauty_clicked"));

            // 创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                try {
                    NotificationChannel mNotificationChannel = new NotificationChannel("pmt_channel_1", "pmt_channel_1", NotificationManager.IMPORTANCE_LOW);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(mNotificationChannel);
                    }
                } catch (Throwable tr) {
                }
            }


            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "pmt_channel_1");
            // On O and later the channel's IMPORTANCE_LOW governs, not this priority.
            builder.setPriority(Notification.PRIORITY_MAX);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setCustomBigContentView(remoteViews);
            }

            // The same RemoteViews serves as both the collapsed and the expanded layout.
            builder.setContent(remoteViews);
            builder.setSmallIcon(R.mipmap.icon_notification);
            builder.setOngoing(true);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_notification);
            builder.setLargeIcon(bitmap);
            builder.setAutoCancel(false);

            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.setAction("notification_clicked");
            // Request code 0 again; the distinct "notification_clicked" action keeps this apart
            // from the button intents.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);
            notification = builder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getResidentState(Context context) {
        int resident = 0;
        try {
            // A missing key yields 0, and so does any exception, so failure reads as "off".
            resident = new AppPreferences(context).getInt("SP_NOTIFY_RESIDENT", 0);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return resident;
    }

    public void refreshResidentNotification(Context context) {
        try {
            int resident = getResidentState(context);
            Log.e("NotificationHelper", "NotificationHelper 读取 resident:" + resident);
            // Only exactly 1 shows the notification; any other value clears the field and cancels
            // one already posted.
            if (resident == 1) {
                buildResidentNotification(context);
            } else {
                notification = null;
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1111);
            }
            // After the else branch the field is null, so this posts only after the build branch,
            // including a stale value if that build threw.
            if (notification != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(1111, notification);
            }
        } catch (Exception ex) {

        }
    }

    public void saveResidentState(Context context, int state) {
        try {
            new AppPreferences(context).put("SP_NOTIFY_RESIDENT", state);
            Log.e("NotificationHelper", "NotificationHelper 写入 resident:" + state);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
