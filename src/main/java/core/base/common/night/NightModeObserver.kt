package core.base.common.night

/**
 * A screen that shows the night mode.
 */
interface NightModeObserver {
    fun setNightMode(isNight: Boolean)
}
