/*
 * Drives the splash screen by fetching remote configuration into shared preferences and choosing
 * among the agreement dialog, a permission request, the splash ad and the main page.
 * showAgreementDialog is the entry point: it starts the config request, then goes to
 * reqPermissions if the user has already agreed, or otherwise asks the view to show the dialog.
 * The config request is asynchronous and runs alongside the permission flow, so the view may reach
 * the ad or the main page before the preferences are written.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.album.util.NotificationHelper
import app.album.util.RxSchedulers
import app.core.base.BaseAppContext
import com.calvelin.gallery.android.AppContext
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.SplashView
import com.dorromex.baselib.base.mvp.BasePresenter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.tbruyelle.rxpermissions3.RxPermissions

class SplashPresenter : BasePresenter<SplashView>() {

    /**
     * Stores each config field under its own SharedPreferences key, and hands the subscription to
     * addDisposable.
     */
    private fun reqConfig() {
        val disposable = PhotoHttpManager.getInstance().photoApiService.adata
            ?.compose(RxSchedulers.getIoToMainTransformer())
            ?.subscribe({ response ->
                val auth = response?.data?.auth ?: ""
                auth.isBlank()
                // The auth key is written before initBeauty runs, and a missing auth still
                // overwrites it rather than keeping an earlier value.
                SPUtils.getInstance().put("SP_BEAUTY_AUTH_KEY", auth)
                (BaseAppContext.get() as AppContext).initBeauty()
                response?.data?.apply {
                    SPUtils.getInstance().put("SP_BACKGROUND_AD", background_ad)
                    // A missing resident value is saved as 0.
                    NotificationHelper.getInstance().saveResidentState(Utils.getApp(), resident ?: 0)
                }
                // Tabs are written only when present, so an earlier saved value survives a
                // response without them.
                response?.data?.tab?.let { tabs ->
                    SPUtils.getInstance().put("SP_BOTTOM_TABS", GsonUtils.toJson(tabs))
                }
                response?.data?.guide?.let { guides ->
                    SPUtils.getInstance().put("SP_MAIN_GUIDE", GsonUtils.toJson(guides))
                } ?: let {
                    SPUtils.getInstance().remove("SP_MAIN_GUIDE")
                }

                // The default custom ad is written only when present and is never removed here.
                response?.data?.defaultCustomAd?.let { entity ->
                    SPUtils.getInstance().put("SP_DEFAULT_CUSTOM_AD", GsonUtils.toJson(entity))
                }
            }, {
            })
        addDisposable(disposable)
    }

    fun showAgreementDialog(activity: FragmentActivity) {
        // The config is requested on every call, whatever the agreement state.
        reqConfig()
        val ctx = BaseAppContext.get()
        if (ctx.isAgreed) {
            reqPermissions(activity)
        } else {
            ifViewAttached { view ->
                view.showAgreementDialog()
            }
        }
    }

    /**
     * RxPermissions emits true only when every listed permission is granted, so a single denial
     * sends the user to the main page without the splash ad.
     */
    fun reqPermissions(activity: FragmentActivity) {
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            .subscribe {
                if (it) {
                    scanFolder()
                    ifViewAttached { view ->
                        view.loadSplashAd()
                    }
                } else {
                    ifViewAttached { view ->
                        view.jumpToMainPage()
                    }
                }
            }
    }

    fun scanFolder() {
    }


}
