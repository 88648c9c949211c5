/*
 * Handles a click on a JPush notification. It takes the payload from the intent's data URI, or
 * from the JMessageExtra extra when that is empty, and parses it as JSON. It hands the n_extras
 * string to PushHelper and then reports the open back to JPush. On each handled path it finishes
 * from within onCreate.
 */
package com.dorromex.baselib.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorromex.baselib.INoProguard;
import com.dorromex.baselib.base.BaseActivity;

import core.base.common.push.PushHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushClickReceiverActivity extends BaseActivity implements INoProguard {
    private static final String TAG = "OpenClickActivity";

    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");

        // The data URI wins; the extras bundle is read only when the URI is missing or empty.
        String data = getIntent() != null && getIntent().getData() != null ? getIntent().getData().toString() : null;
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null)
            data = getIntent().getExtras().getString("JMessageExtra");

        Log.w(TAG, "msg content is " + data);

        // An empty payload or bad JSON opens nothing, and the activity finishes all the same.
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String msgId = jsonObject.optString(KEY_MSGID);
            // optInt gives 0 for a missing field, and the byte cast keeps only the low 8 bits, so
            // 257 becomes 1.
            byte rom_type = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
            String title = jsonObject.optString(KEY_TITLE);
            String content = jsonObject.optString(KEY_CONTENT);
            // optString returns empty strings for missing fields, never null.
            String extras = jsonObject.optString(KEY_EXTRAS);
            StringBuilder showMsg = new StringBuilder();
            showMsg.append("msgId:").append(String.valueOf(msgId)).append("\n")
                    .append("title:").append(String.valueOf(title)).append("\n")
                    .append("content:").append(String.valueOf(content)).append("\n")
                    .append("extras:").append(String.valueOf(extras)).append("\n")
                    .append("platform:").append(getPushSDKName(rom_type));
            // PushHelper gets the same kind of extras string that the receiver's
            // onNotifyMessageOpened passes, so both click paths share its handling.
            PushHelper.getInstance().onNotificationOpened(this, extras);
            JPushInterface.reportNotificationOpened(this, msgId, rom_type);
            finish();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleOpenClick();
    }


    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void assignViews() {

    }

    @Override
    public void registerEvents() {

    }

    /**
     * Codes 1 to 6 and 8 have their own names; anything else, such as 0 from a missing field or 7,
     * maps to jpush.
     */
    private String getPushSDKName(byte rom_type) {
        String name;
        switch (rom_type) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
        }
        return name;
    }
}
