/*
 * Forwards lifecycle events to a target picked by kind. With 0, it calls
 * checkAndCompletePendingEnable on a ValvaRixViewModel at each resume. With 1, it sets a
 * TimeoutChecker's isRunning between start and stop. Other kinds ignore every event.
 */
package app.screens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.history.ConnectionHistoryViewModel
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel

class LifecycleEventHandler(private val target: Any, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                if (event == Lifecycle.Event.ON_RESUME) {
                    (target as ValvaRixViewModel).checkAndCompletePendingEnable()
                }
            }
            1 -> {
                // This cast runs on every event, so a target of the wrong type throws even for
                // events that are then ignored.
                val timeoutChecker = target as ConnectionHistoryViewModel.TimeoutChecker
                if (event == Lifecycle.Event.ON_START) {
                    timeoutChecker.isRunning = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    timeoutChecker.isRunning = false
                }
            }
        }
    }
}
