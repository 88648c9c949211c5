/*
 * Handles preview-screen actions: entering the beauty editor and toggling full screen. When beauty
 * authorization is already valid, gotoBeauty forwards straight to the view. Otherwise it requires
 * a network connection and shows a progress dialog while it fetches an auth value. It stores that
 * value under SP_BEAUTY_AUTH_KEY, re-runs initBeauty on the app context, and opens the editor only
 * if authorization now passes. toggleFullScreen alternates between showing and hiding the system
 * UI, and the fullScreen field tracks which one comes next.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.annotation.SuppressLint
import app.core.base.BaseAppContext
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import app.gallery.model.Medium
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.AppContext
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.PhotoPreView

class PhotoPreviewPresenter : BasePhotoPresenter<PhotoPreView>() {

    var fullScreen = false

    @SuppressLint("MissingPermission")
    fun gotoBeauty(medium: Medium) {
        if (!AppContext.isBeautyAuthOk()) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("美颜功能需要网络完成初始化，请连接网络")
                return
            }
            ifViewAttached {
                it.showProgressDialog("正在初始化美颜SDK")
            }
            val d = PhotoHttpManager.getInstance().photoApiService.adata?.compose(RxSchedulers.getIoToMainTransformer())
                ?.subscribe({ response ->
                    ifViewAttached { it.hideProgressDialog() }
                    // A missing response, data or auth falls back to an empty string before it is
                    // stored.
                    val auth = response?.data?.auth ?: ""
                    auth.isBlank()
                    SPUtils.getInstance().put("SP_BEAUTY_AUTH_KEY", auth)
                    (BaseAppContext.instance() as AppContext).initBeauty()
                    if (AppContext.isBeautyAuthOk()) {
                        ifViewAttached {
                            it.gotoBeauty(medium)
                        }
                    } else {
                        ToastUtils.showShort("请升级到最新版本，否则美颜功能无法使用。")
                    }
                }, {
                    ifViewAttached { it.hideProgressDialog() }
                    ToastUtils.showShort("请升级到最新版本，否则美颜功能无法使用。")
                })
            addDisposable(d)
        } else {
            ifViewAttached {
                it.gotoBeauty(medium)
            }
        }
    }

    fun toggleFullScreen() {
        ifViewAttached {
            // The flag still holds the state from before this toggle and is flipped afterwards,
            // even when no view is attached.
            if (fullScreen) {
                it.showSystemUI()
            } else {
                it.hideSystemUI()
            }
        }
        fullScreen = !fullScreen
    }
}
