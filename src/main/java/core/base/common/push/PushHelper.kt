package core.base.common.push

import android.content.Context
import android.content.Intent
import app.report.ReportHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.dorromex.baselib.http.CommonHttpManager
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The push registration and what follows it: the user report, and opening a tapped notification's
 * link on the home screen.
 */
class PushHelper private constructor() {
    private var registrationId = ""

    fun getRegistrationId() = registrationId

    fun onRegistered(context: Context, registrationId: String) {
        this.registrationId = registrationId
        ReportHelper.reportUser()
    }

    /** [extras] is the notification's PushBean JSON, which the home screen reads as "data". */
    fun onNotificationOpened(context: Context, extras: String) {
        ARouter.getInstance().build("/gallery/homepage").withString("data", extras)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(context)
    }

    fun reportUserInfo(data: String) {
        CommonHttpManager.getInstance().httpService.uploadPushUser(data).subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    companion object {
        private val helper = PushHelper()

        @JvmStatic
        fun getInstance() = helper
    }
}
