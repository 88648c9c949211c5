/*
 * Singleton click listener that opens the shared web-page route with the user-center page as its
 * url extra.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object OpenUserCenterListener : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/base/h5").withString("url", "https://www.vendor.example/user/app").navigation()
    }
}
