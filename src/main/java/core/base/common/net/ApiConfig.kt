package core.base.common.net

/**
 * The common server's base URL, as CommonHttpManager was initialised with.
 */
object ApiConfig {
    var baseUrl: String = ""
}
