package app.tasks

import app.ui.ResultCallback
import app.vpn2.DesktopAuthManager

/**
 * Posts a sign-in failure message: kind 3 reports it to a [ResultCallback] (false, message),
 * kind 4 stores it in the [DesktopAuthManager]'s error state.
 */
class MessageRunnable(private val kind: Int, private val target: Any, private val message: String) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as ResultCallback).invoke(false, message)
            else -> (target as DesktopAuthManager).errorMessage.value = message
        }
    }
}
