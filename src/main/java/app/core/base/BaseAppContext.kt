package app.core.base

import android.app.Application
import com.blankj.utilcode.util.SPUtils

/**
 * The app's base Application: holds the one instance and knows whether the user has agreed.
 */
open class BaseAppContext : Application() {

    /** Set once the agreement dialog is confirmed (SplashActivity). */
    val isAgreed: Boolean
        get() = SPUtils.getInstance().getBoolean("SP_AGREEMENT_KEY", false)

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    /** What may start only after the user has agreed. */
    open fun init() {
    }

    fun getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    fun getVersionCode(): Long = packageManager.getPackageInfo(packageName, 0).longVersionCode

    companion object {
        private lateinit var app: BaseAppContext

        @JvmStatic
        fun get() = app

        @JvmStatic
        fun getInstance() = app

        @JvmStatic
        fun instance() = app

        @JvmStatic
        fun getApp() = app

        @JvmStatic
        fun getContext() = app

        @JvmStatic
        fun getApplication() = app
    }
}
