/*
 * Extends JPushMessageReceiver to route JPush SDK callbacks. Only three callbacks feed the rest of
 * the app: onMessage through a package-scoped broadcast, and onNotifyMessageOpened and onRegister
 * through the PushHelper singleton. A notification's arrival is ignored, the tag, alias, tag-check
 * and mobile-number results defer to the base class, and the remaining callbacks write to Logger.
 */
package com.dorromex.baselib.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import app.log.Logger;
import core.base.common.push.PushHelper;

/**
 * Receives JPush SDK callbacks. Custom messages are rebroadcast within the app, notification
 * opens and registration ids go to PushHelper, and everything else is only logged.
 */
public class JPushCustomMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushCustomMessageReceiver";

    static {
        new Handler();
    }


    @Override
    public void onMessage(Context context, CustomMessage message) {
        Logger.debug(TAG, "[onMessage] " + message);
        // 通过广播转发自定义消息
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        // 只发给本应用，其他应用收不到消息内容
        msgIntent.setPackage(context.getPackageName());
        // Only the message text travels, under the msg extra; the custom message's title and
        // extras are dropped, and listeners must register for this exact action string.
        msgIntent.putExtra("msg", message.message);
        context.sendBroadcast(msgIntent);
    }

    /**
     * Left empty, so an arriving notification triggers no app code.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    @Override
    public void onNotifyMessageOpened(Context context, final NotificationMessage message) {
        // A null message is skipped; otherwise its notificationExtras string goes to PushHelper,
        // the same entry point JPushClickReceiverActivity uses.
        if (message != null) {
            Logger.debug(TAG, "[onNotifyMessageOpened] " + message);
            String notificationExtra = message.notificationExtras;
            PushHelper.getInstance().onNotificationOpened(context, notificationExtra);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Logger.debug(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registerID) {
        Logger.debug(TAG, "[onRegister] " + registerID);
        // The registration id is passed on to PushHelper unchanged.
        PushHelper.getInstance().onRegistered(context, registerID);

    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Logger.debug(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Logger.debug(TAG, "[onCommandResult] " + cmdMessage);

    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // These four operator-result callbacks add nothing to the base class handling.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 当通知点击事件加入了多按钮action，此方法用于接收用户点击action的返回
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Logger.debug(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        // A click without the action extra only logs a warning; with one, the value is logged and
        // nothing else happens.
        if (nActionExtra == null) {
            Logger.warn(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        Logger.debug(TAG, "[onMultiActionClicked] " + nActionExtra);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base class handles the check first, then the on state and the source are logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        Logger.debug(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);

    }
}
