package com.calvelin.gallery.android.ui.swapbg

import android.view.View
import h.b.a.a.d.a

/**
 * This is a stateless singleton. It ignores the clicked view and opens the feedback route with no
 * extra arguments.
 */
object OpenFeedbackListener : View.OnClickListener {
    override fun onClick(view: View?) {
        a.d().b("/base/feedback").navigation()
    }
}
