// Stand-in for Glide (com.bumptech.glide.Glide): starts image requests for a Context or a View.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }
}
