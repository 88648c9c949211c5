/*
 * Hosts the fragment reached through the /template/fragment route inside frame_fragment, passing
 * on the type extra and asking the fragment to show a back button.
 */
package com.calvelin.gallery.android.ui.prettify

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import com.dorromex.baselib.base.BaseActivity

import com.blankj.utilcode.util.FragmentUtils

@Route(path = "/template/activity")
class TemplateActivity : BaseActivity() {
    @JvmField
    @Autowired
    var type = "1"
    override fun getLayoutResId(): Int = R.layout.activity_template

    override fun registerEvents() {

    }

    override fun assignViews() {
        // Injection must run first so that type holds the routed extra; without that extra it
        // keeps its default.
        ARouter.getInstance().inject(this)

        try {
            val fragment = ARouter.getInstance().build("/template/fragment")
                .withString("type", type)
                .withBoolean("showBack", true).navigation() as Fragment
            FragmentUtils.add(
                supportFragmentManager,
                fragment,
                R.id.frame_fragment,
                "TEMPLATE"
            )
        } catch (e: Exception) {
            // If navigation yields no Fragment the cast throws, and the activity closes instead of
            // leaving an empty frame.
            finish()
        }

    }
}
