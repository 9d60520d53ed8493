package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.update.UpdateAvailable
import app.update.UpdateManager
import app.update.UpdateStateIdle
import app.vpn.InstalledApp

// Shared lambda body: switching_field selects which captured call to run.
@Suppress("UNCHECKED_CAST")
class SwitchLambda(
    val switching_field: Int,
    val first: Any?,
    val second: Any?
) : () -> Any? {

    /**
     * Each branch casts first and second to its own types, so a mismatched pair throws
     * ClassCastException. Any switching_field outside 0–8 falls to else.
     */
    override fun invoke(): Any? = when (switching_field) {
        0 -> {
            // A mandatory update keeps its current state; only an optional one resets state to
            // UpdateStateIdle.
            if (!(first as UpdateAvailable).isMandatory) {
                (second as UpdateManager).state.value = UpdateStateIdle
            }
            Unit
        }
        1 -> {
            val query = first as MutableState<String>
            val apps = second as State<List<InstalledApp>>
            // When the query is blank, the full list is returned unfiltered. Otherwise
            // an app is kept if either its appName or packageName contains the query, ignoring case.
            if (query.value.isBlank()) {
                apps.value
            } else {
                apps.value.filter { app ->
                    app.appName.contains(query.value, true) ||
                        app.packageName.contains(query.value, true)
                }
            }
        }
        else -> Unit
    }
}
