// Stand-in for ARouter's Postcard (com.alibaba.android.arouter.facade): a path with its extras, completed from the route table and sent.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import java.io.Serializable;

public final class Postcard {
    private final String path;
    private final Uri uri;
    private final Bundle extras = new Bundle();
    private int flags;
    private Class<?> destination;
    private RouteType type;

    public Postcard(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public Postcard setDestination(Class<?> destination) {
        this.destination = destination;
        return this;
    }

    public RouteType getType() {
        return type;
    }

    public Postcard setType(RouteType type) {
        this.type = type;
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            // The given bundle is merged into the extras already set. ARouter's Postcard instead
            // replaces its bundle with the one given.
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard addFlags(int flag) {
        flags |= flag;
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, this, -1, callback);
    }

    public void navigation(Activity activity, int requestCode) {
        navigation(activity, requestCode, null);
    }

    public void navigation(Activity activity, int requestCode, NavigationCallback callback) {
        ARouter.getInstance().navigation(activity, this, requestCode, callback);
    }
}
