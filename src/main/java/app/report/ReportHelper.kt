/*
 * Gathers app, device, user and push identifiers into a JSON object and sends it, encrypted, as
 * the report_user upload. buildCommonParams feeds reportUser, which wraps the result under
 * "common", logs it, encrypts it with AesUtils and hands it to PushHelper.
 */
package app.report

import android.os.Build
import app.album.util.AlbumNameProvider
import app.core.base.BaseAppContext
import app.core.crypto.AesUtils
import app.log.Logger
import core.base.common.push.PushHelper
import core.base.common.user.UserIdProvider
import org.json.JSONObject

object ReportHelper {
    /**
     * 构建公共参数
     */
    fun buildCommonParams(): JSONObject {
        val common = JSONObject()
        try {
            // Every value is read before any put, so if one getter throws, the catch returns an
            // empty object rather than a partial one. Both cid and n_cid come from
            // getDefaultAlbumName.
            val cid = AlbumNameProvider.getDefaultAlbumName()
            val nCid = AlbumNameProvider.getDefaultAlbumName()
            val pg = BaseAppContext.getApplication().packageName
            val vName = BaseAppContext.getApplication().getVersionName()
            val vCode = BaseAppContext.getApplication().getVersionCode().toString()
            val os = Build.VERSION.SDK_INT.toString()
            // The brand key is filled from Build.BOARD, and os and v_os carry the same SDK_INT
            // string.
            val brand = Build.BOARD ?: "unknown"
            val uid = UserIdProvider.getUid()
            val vOs = Build.VERSION.SDK_INT.toString()
            val regId = PushHelper.getInstance().getRegistrationId()

            common.put("cid", cid ?: "unknown")
            common.put("n_cid", nCid ?: "unknown")
            common.put("pg", pg ?: "")
            common.put("v_name", vName ?: "")
            common.put("v_code", vCode ?: "")
            common.put("os", os ?: "")
            common.put("v_os", vOs ?: "")
            common.put("brand", brand ?: "")
            common.put("uid", uid ?: "")
            common.put("reg_id", regId ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return common
    }

    /**
     * 上报 report_user
     */
    fun reportUser() {
        try {
            val report = JSONObject()
            val common = buildCommonParams()

            // common
            if (common != null) {
                report.put("common", common)
            }

            // 日志
            Logger.d("report_user", report.toString())

            // 发送
            val encrypt = AesUtils.encrypt(report.toString())
            Logger.d("report_user", encrypt)
            // The plain and the encrypted payload are both logged before sending. Any exception,
            // including one from encryption, is printed and the report is dropped without a retry.
            PushHelper.getInstance().reportUserInfo(encrypt)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
