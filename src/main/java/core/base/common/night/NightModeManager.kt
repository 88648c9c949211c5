/*
 * Keeps one shared night-mode flag and an insertion-ordered set of observers with no duplicates;
 * screens register and unregister themselves, and the flag can be read but only set privately.
 */
package core.base.common.night

/**
 * Holds the night mode and the screens that show it.
 */
class NightModeManager private constructor() {
    private val observers = LinkedHashSet<NightModeObserver>()
    var isNightMode = false
        private set

    fun register(observer: NightModeObserver) {
        observers.add(observer)
    }

    fun unregister(observer: NightModeObserver) {
        observers.remove(observer)
    }

    companion object {
        private val manager = NightModeManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
