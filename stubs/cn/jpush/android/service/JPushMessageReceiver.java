// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver): the receiver the app declares for the
// RECEIVE_MESSAGE action; it turns the SDK's broadcasts into callbacks, each empty unless overridden.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the registration broadcast is handled here. The JPush SDK's receiver also passes
        // messages, notifications and operation results to these callbacks; this stub calls
        // onRegister alone.
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        if (registrationId != null) onRegister(context, registrationId);
    }

    public void onMessage(Context context, CustomMessage message) {}

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}

    public void onRegister(Context context, String registrationId) {}

    public void onConnected(Context context, boolean isConnected) {}

    public void onCommandResult(Context context, CmdMessage message) {}

    public void onTagOperatorResult(Context context, JPushMessage message) {}

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {}

    public void onAliasOperatorResult(Context context, JPushMessage message) {}

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {}

    public void onMultiActionClicked(Context context, Intent intent) {}

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}
}
