package com.dorromex.baselib.common.update.bean

import com.dorromex.baselib.base.bean.BaseBean

/**
 * The update check's answer: need 1 = a newer version exists, must 1 = the update is forced.
 */
class UpdateBean(
    val need: Int = 0,
    val must: Int = 0,
    val downloadUrl: String? = null,
    val des: String? = null,
    val version: String? = null,
) : BaseBean()
