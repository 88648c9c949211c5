package app.event

/**
 * The event ids the reporters send under (each constant's name is the id).
 */
enum class AnalyticsCategory {
    ID_APP,
    ID_AD_NEW,
    ID_AD_SDK,
}
