// Stand-in for the vivo push SDK (com.vivo.push.util.PushMessageUtils): a notification item to JSON text and back.
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageUtils {
    private static final String KEY_MSG_ID = "msgId";

    public static String serializeNotification(InsideNotificationItem item) {
        if (item == null) return null;
        try {
            return new JSONObject().put(KEY_MSG_ID, item.getMsgId()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Null when the text is not a notification. */
    public static InsideNotificationItem deserializeNotification(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.setMsgId(object.optLong(KEY_MSG_ID));
            return item;
        } catch (JSONException e) {
            return null;
        }
    }
}
