package core.base.common.user

import com.blankj.utilcode.util.SPUtils
import java.util.UUID

/**
 * The id of this install, made once and kept.
 */
object UserIdProvider {
    private const val KEY = "SP_USER_ID"

    @JvmStatic
    fun getUid(): String = SPUtils.getInstance().getString(KEY, "").ifEmpty {
        UUID.randomUUID().toString().also { SPUtils.getInstance().put(KEY, it) }
    }
}
