package com.calvelin.gallery.android

import android.app.Activity
import android.os.Bundle
import app.core.base.BaseAppContext
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.aria.core.Aria
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.bun.miitmdid.core.JLibrary
import com.calvelin.gallery.android.ui.splash.HotSplashActivity
import com.calvelin.gallery.android.ui.splash.SplashActivity
import com.dorromex.baselib.http.CommonHttpManager
import shared.facekit.core.engine.FaceSdkManager

/**
 * The application: sets up routing, the helpers and the common server before the first screen,
 * and the beauty engine behind its licence.
 */
class AppContext : BaseAppContext() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        Utils.init(this)
        Aria.init(this)
        JLibrary.InitEntry(this)
        CommonHttpManager.getInstance().init(CommonHttpManager.baseUrl())
        initBeauty()
        if (isAgreed) init()
    }

    /** What needs the user's consent: push, whose registration reports the user, and the hot-start splash. */
    override fun init() {
        JPushInterface.init(this)
        registerActivityLifecycleCallbacks(HotStart())
    }

    /** Opens the hot-start splash when the app comes back from the background, unless a splash is what returns. */
    private class HotStart : ActivityLifecycleCallbacks {
        private var background = false

        override fun onActivityStarted(activity: Activity) {
            if (background && activity !is SplashActivity && activity !is HotSplashActivity) {
                ARouter.getInstance().build("/gallery/hotsplash").navigation(activity)
            }
            background = false
        }

        override fun onActivityStopped(activity: Activity) {
            background = !AppUtils.isAppForeground()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** Registers the beauty engine with the stored licence. */
    fun initBeauty() {
        FaceSdkManager.instance().register(this, SPUtils.getInstance().getString("SP_BEAUTY_AUTH_KEY", ""))
    }

    companion object {
        @JvmStatic
        fun isBeautyAuthOk() = FaceSdkManager.instance().isRegistered()
    }
}
