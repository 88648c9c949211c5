// Stand-in for the Pangle novel SDK (com.bytedance.novel.proguard.ToastUtils): shows a short toast.
package com.bytedance.novel.proguard;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
