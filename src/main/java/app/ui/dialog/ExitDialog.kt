/*
 * Shows a full-screen exit confirmation over a blurred copy of the host activity, with a native ad
 * loaded into its container. The exit button reports a click, dismisses and then calls
 * OnExitListener.onExit, while the continue button or a tap on the blur only dismisses.
 */
package app.ui.dialog

import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdType
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import app.album.analytics.UserEventReporter
import app.event.AdEvent
import com.blankj.utilcode.util.ScreenUtils
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.widgets.BlurringView
import app.base.ad.loader.AdLoader

class ExitDialog(private val activity: Activity, val listener: OnExitListener) :
    Dialog(activity, R.style.AlertDialogStyle) {
    /**
     * The host activity's root view, captured in onCreate and used as the blur source.
     */
    private var decorView: View? = null // 用户界面上层


    // 展示原生广告
    private fun showNativeAd() {
        val adLoader = AdLoader()
        // The container is looked up in the dialog's layout, so this must run after
        // setContentView. The width is the screen width less 60 px; for example, 1080 gives 1020.
        val requestParams = AdRequest.Builder().setContainer(findViewById<FrameLayout>(id.exit_ad_container))
            .setWidth(ScreenUtils.getScreenWidth() - 60)
            .setPositionId(
                 "10024template44"
            ).setAdType(AdType.NATIVE).setListener(ExitAdListener(AdType.NATIVE)).build()

        adLoader.load(activity, null, requestParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_exit)

        decorView = activity.window?.decorView

        // Both dimensions are set to MATCH_PARENT so the dialog window fills the screen.
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT

        // blur
        findViewById<BlurringView>(id.exit_blur_view).setOnClickListener { dismiss() }
        findViewById<BlurringView>(id.exit_blur_view).setBlurredView(decorView, -1)
        // 退出
        findViewById<Button>(id.exit_btn_exit).setOnClickListener {
            UserEventReporter.instance
                .reportEvent(AdEvent.V_EXIT_DIALOG_EXIT_CLICK)
            // dismiss() runs before onExit(), so the dialog is already closing when the listener
            // acts.
            dismiss()
            listener.onExit()
        }

        // 继续
        findViewById<Button>(id.exit_btn_continue).setOnClickListener {
            UserEventReporter.instance
                .reportEvent(AdEvent.V_EXIT_DIALOG_CONTINUE_CLICK)
            dismiss() }


        showNativeAd()
    }

    interface OnExitListener {
        fun onExit()
    }
}
