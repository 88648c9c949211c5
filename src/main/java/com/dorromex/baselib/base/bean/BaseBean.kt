package com.dorromex.baselib.base.bean

import java.io.Serializable

/**
 * The base of the app's beans; Serializable so a bean can travel in an Intent or a Bundle.
 */
open class BaseBean : Serializable
