package app.base.util.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Executors the app posts work to.
 */
object AppExecutors {
    private val main = Handler(Looper.getMainLooper())

    fun mainThread(): Executor = Executor { main.post(it) }
}
