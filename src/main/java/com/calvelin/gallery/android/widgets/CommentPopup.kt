/*
 * Shows a bottom sheet with three actions: take a photo, pick from the gallery, or cancel.
 * onCreate wires the buttons. The photo path first asks for permissions and then starts the camera
 * from the host activity, and the gallery path routes to the media screen in pick mode. Both
 * results come back to the host activity's onActivityResult.
 */
package com.calvelin.gallery.android.widgets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.core.BottomPopupView
import com.muniu.fnalbum.R
import com.tbruyelle.rxpermissions3.RxPermissions
import com.calvelin.gallery.android.R.id
import io.reactivex.rxjava3.functions.Consumer

class CommentPopup(context: Activity) : BottomPopupView(context) {

    override fun onShow() {
        super.onShow()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_view
    }

    /**
     * RxPermissions emits one Boolean that is true only when every listed permission is granted,
     * and the sheet is dismissed before either branch runs. On success the capture intent starts
     * with request code 2222, which the activity must match; on refusal a long toast is shown.
     */
    fun requestCameraPermission(activity:FragmentActivity) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(Consumer { aBoolean ->
                dialog.dismiss()
                if (aBoolean) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    activity.startActivityForResult(intent, 2222)
                } else {
                    Toast.makeText(context, "相机权限获取失败", Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onDismiss() {
    }

    override fun onCreate() {
        super.onCreate()
        // Both the photo and gallery handlers cast context, so the popup must be built from a
        // FragmentActivity.
        getCachedView<TextView>(R.id.tvTakePhoto)!!.setOnClickListener { requestCameraPermission(context as FragmentActivity) }
        getCachedView<TextView>(R.id.tvAlbum)!!.setOnClickListener {
            // Passing an activity and 1111 starts the media screen for a result, and the sheet is
            // dismissed right after the launch.
            ARouter.getInstance()
                .build("/gallery/media")
                .withBoolean("isPick", true)
                .navigation(context as Activity, 1111)
            dialog.dismiss()
        }

        getCachedView<TextView>(R.id.tvCancel)!!.setOnClickListener { dialog.dismiss() }
    }

    private val viewCache : HashMap<Int, View?> by lazy(LazyThreadSafetyMode.NONE) {
        HashMap<Int, View?>()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getCachedView(viewId: Int): T? {
        var view: T?
        if (null == viewCache[viewId]) {
            view = findViewById<T>(viewId)
            viewCache[viewId] = view
        } else
            view = viewCache[viewId] as T
        return view
    }
}
