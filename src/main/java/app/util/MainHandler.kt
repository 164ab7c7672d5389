package app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs work on the main thread, or off it.
 */
object MainHandler {

    val handler = Handler(Looper.getMainLooper())

    private val executor = Executors.newSingleThreadExecutor()

    fun post(task: Runnable) {
        handler.post(task)
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
