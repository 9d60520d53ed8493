package app.screens

import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.MutableState
import com.valtavo.ralnora.viewmodels.ValvaRixViewModel

/**
 * onCheckedChange of the analyzer switch (kind 0). Turning it on needs usage access: without it the
 * usage-access settings open and pendingState is set, and the ViewModel completes the enable on
 * resume (checkAndCompletePendingEnable). Turning it off stops capture at once.
 */
class AnalyzerSwitchChange(
    private val enabled: Boolean,
    private val viewModel: ValvaRixViewModel,
    private val pendingState: MutableState<Boolean>,
    private val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        when (kind) {
            0 -> {
                if (!enabled) return
                if (!checked) {
                    pendingState.value = false
                    viewModel.setAnalyzerEnabled(false)
                } else if (viewModel.hasUsageAccess()) {
                    viewModel.setAnalyzerEnabled(true)
                } else {
                    pendingState.value = true
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        viewModel.context.startActivity(intent)
                    } catch (e: Exception) {
                        // No settings screen to open: the enable stays pending until resume.
                        e.message
                    }
                }
            }
        }
    }
}
