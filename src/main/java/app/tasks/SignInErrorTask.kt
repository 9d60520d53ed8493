package app.tasks

import app.ui.ResultCallback
import app.vpn2.DesktopAuthManager

/**
 * Reports a sign-in attempt that failed with an exception (timeout, no network, bad response):
 * the message goes to the manager's error state and the callback gets false with it.
 */
class SignInErrorTask(
    private val service: DesktopAuthManager,
    private val error: Exception,
    private val callback: ResultCallback,
    private val mode: Int = 2,
) : Runnable {
    override fun run() {
        val message = "Network error: ${error.message}"
        service.errorMessage.value = message
        callback(false, message)
    }
}
