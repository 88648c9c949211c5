/*
 * Shows the background-swap list screen as a titled activity whose content comes from a fragment
 * looked up by route and placed in the swapFrame container.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.muniu.fnalbum.R
import com.dorromex.baselib.base.BaseActivity
import com.blankj.utilcode.util.FragmentUtils
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 新换背景页面
 */
@Route(path = "/swap/list")
class NewBgListActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_bg_list
    }

    override fun assignViews() {
        setTitle("换背景")
        // 初始化时显示指定 Fragment
        val settingFragment = ARouter.getInstance().build("/swap/fragment").with(Bundle()).navigation() as Fragment
        // ARouter hands back the fragment instance for a fragment route, so the cast throws if the
        // route resolves to anything else; the fragment is added into swapFrame rather than
        // replacing it.
        FragmentUtils.add(supportFragmentManager, settingFragment, R.id.swapFrame)
    }

    override fun registerEvents() {

    }
}
