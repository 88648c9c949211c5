/*
 * Carries a notification item inside a CommandBundle as a serialized string under
 * "notification_v1", with command code 4. Writing serializes the item and keeps that string;
 * reading parses it back and copies the base command's message id onto the item.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import com.vivo.push.CommandBundle;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.PushMessageUtils;

public final class OnNotifyArrivedCommand extends PushCommand {
    public InsideNotificationItem notificationItem;
    private String notificationJson;

    public OnNotifyArrivedCommand() {
        super(4);
    }

    @Override
    public final void writeToBundle(CommandBundle commandBundle) {
        super.writeToBundle(commandBundle);
        // The serialized string is kept in the field so getNotificationJson can return it without
        // serializing again.
        this.notificationJson = PushMessageUtils.serializeNotification(this.notificationItem);
        commandBundle.putString("notification_v1", this.notificationJson);
    }

    @Override
    public final void readFromBundle(CommandBundle commandBundle) {
        super.readFromBundle(commandBundle);
        this.notificationJson = commandBundle.getString("notification_v1");
        // A missing or empty entry skips parsing, so notificationItem keeps its prior value.
        if (!TextUtils.isEmpty(this.notificationJson)) {
            this.notificationItem = PushMessageUtils.deserializeNotification(this.notificationJson);
            InsideNotificationItem insideNotificationItem = this.notificationItem;
            if (insideNotificationItem != null) {
                // getMsgId is filled by super.readFromBundle, so that call must come first.
                insideNotificationItem.setMsgId(getMsgId());
            }
        }
    }

    @Override
    public final String toString() {
        return "OnNotifyArrivedCommand";
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    /**
     * Returns the cached string if present, otherwise serializes the current item, or null when
     * neither exists.
     */
    public final String getNotificationJson() {
        if (!TextUtils.isEmpty(this.notificationJson)) {
            return this.notificationJson;
        }
        InsideNotificationItem insideNotificationItem = this.notificationItem;
        if (insideNotificationItem == null) {
            return null;
        }
        return PushMessageUtils.serializeNotification(insideNotificationItem);
    }
}
