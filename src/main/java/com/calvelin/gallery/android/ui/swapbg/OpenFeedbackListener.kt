/*
 * Singleton click listener that opens the feedback route and ignores which view was clicked.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object OpenFeedbackListener : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/base/feedback").navigation()
    }
}
