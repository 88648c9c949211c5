package com.calvelin.gallery.android.mvp.presenter

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.album.util.NotificationHelper
import app.album.util.RxSchedulers
import app.core.base.AppContext2
import com.calvelin.gallery.android.AppContext
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.SplashView
import com.dorromex.baselib.base.mvp.BasePresenter
import h.f.a.a.c0
import h.f.a.a.j_2
import h.f.a.a.v
import com.tbruyelle.rxpermissions3.RxPermissions
import j.g0.n_2

class SplashPresenter : BasePresenter<SplashView>() {

    private fun reqConfig() {
        val disposable = PhotoHttpManager.getInstance().photoApiService.adata
            ?.i(RxSchedulers.getIoToMainTransformer())
            ?.J({ response ->
                val auth = response?.data?.auth ?: ""
                n_2.q(auth)
                v.b().k("SP_BEAUTY_AUTH_KEY", auth)
                (AppContext2.get() as AppContext).initBeauty()
                response?.data?.apply {
                    v.b().i("SP_BACKGROUND_AD", background_ad)
                    // A null resident falls back to 0.
                    NotificationHelper.getInstance().saveResidentState(c0.a(), resident ?: 0)
                }
                response?.data?.tab?.let { tabs ->
                    v.b().k("SP_BOTTOM_TABS", j_2.i(tabs))
                }
                // Present guide data and absent guide data take different calls on the same key.
                response?.data?.guide?.let { guides ->
                    v.b().k("SP_MAIN_GUIDE", j_2.i(guides))
                } ?: let {
                    v.b().o("SP_MAIN_GUIDE")
                }

                response?.data?.defaultCustomAd?.let { entity ->
                    v.b().k("SP_DEFAULT_CUSTOM_AD", j_2.i(entity))
                }
            }, {
            })
        addDisposable(disposable)
    }

    fun showAgreementDialog(activity: FragmentActivity) {
        // The config request starts before the agreement check, so it runs whether or not the user
        // has agreed.
        reqConfig()
        val ctx = AppContext2.get()
        if (ctx.isAgreed) {
            reqPermissions(activity)
        } else {
            ifViewAttached { view ->
                view.showAgreementDialog()
            }
        }
    }

    fun reqPermissions(activity: FragmentActivity) {
        RxPermissions(activity)
            .request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            .subscribe {
                // When false, the splash ad is skipped and the main page opens directly.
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
