/*
 * Displays an error text passed in the "error" extra, under the title "错误日志".
 */
package com.calvelin.gallery.android.ui

import android.widget.TextView
import com.muniu.fnalbum.R
import com.dorromex.baselib.base.BaseActivity

class ErrorInfoActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_error_info
    }

    override fun assignViews() {
        title = "错误日志"
        intent?.let {
            // Without an "error" extra, the text view keeps whatever the layout gives it.
            val errorStr = it.getStringExtra("error")
            errorStr?.let { error ->
                val textView = findViewById<TextView>(android.R.id.text1)
                textView.text = error
            }
        }
    }

    override fun registerEvents() {

    }
}
