// Stand-in for JPush (cn.jpush.android.api.NotificationMessage): a notification and its extras (JSON text).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
