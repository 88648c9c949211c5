/*
 * Drives the settings screen: it shows the installed app version and wires four rows to actions.
 * Three rows share the singleton listeners that open routed pages, and the fourth starts an update
 * check. It is built as the settings MVP view, though none of its shown methods calls the
 * presenter.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.mvp.presenter.SettingPresenter
import com.calvelin.gallery.android.mvp.view.SettingView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import app.update.UpdateChecker
import com.dorromex.baselib.utils.ResUtils
import com.blankj.utilcode.util.AppUtils

/**
 * 设置页面
 */
@Route(path = "/setting/page")
class SettingActivity : BaseMvpActivity<SettingView, SettingPresenter>(), SettingView {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun assignViews() {
        setTitle("设置")
        val tvSettingVersion = findViewById<TextView>(id.tvSettingVersion)
        // The version name is read from the installed package each time the views are assigned.
        tvSettingVersion.text = AppUtils.getAppVersionName()
    }

    /**
     * Each lookup assumes the row exists in activity_setting; a missing id makes
     * setOnClickListener fail on a null view.
     */
    override fun registerEvents() {
        // 用户页面
        findViewById<RelativeLayout>(id.rlSettingUser).setOnClickListener(OpenUserCenterListener)
        // 隐私政策
        findViewById<RelativeLayout>(id.rlSettingPrivacy).setOnClickListener(OpenPrivacyListener)
        // 意见反馈
        findViewById<RelativeLayout>(id.rlSettingFeedback).setOnClickListener(OpenFeedbackListener)
        // 检查更新
        findViewById<RelativeLayout>(id.rlSettingUpdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Every click starts a new update check, passing this activity, the shallowBlue
                // colour and true.
                UpdateChecker.requestUpdate(this@SettingActivity, ResUtils.getColor(R.color.shallowBlue), true)
            }
        })
    }

}
