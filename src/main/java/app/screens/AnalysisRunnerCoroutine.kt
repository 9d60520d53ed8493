package app.screens

import app.settings.FilterSettings
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun runAnalysis(
    onAnalyze: (FilterSettings) -> kotlin.Unit,
    autoComplete: Boolean,
    onComplete: (FilterSettings) -> kotlin.Unit,
    adBlockEnabled: MutableState<Boolean>,
    malwareBlockEnabled: MutableState<Boolean>,
    familyModeEnabled: MutableState<Boolean>,
    hasCompletedAnalysis: MutableState<Boolean>,
    isAnalysisRunning: MutableState<Boolean>
) {
    // The toggles are read after this two-second pause, so changes made during it are included.
    delay(2000)

    // Create settings object
    val filterSettings =
        FilterSettings(
            adBlockEnabled = adBlockEnabled.value,
            malwareBlockEnabled = malwareBlockEnabled.value,
            familyModeEnabled = familyModeEnabled.value,
            hasCompletedAnalysis.value
        )

    // Call the callback
    onAnalyze(filterSettings)

    // Complete analysis and trigger onComplete
    if (autoComplete) {
        // The analysis is marked completed before the three-second completion display.
        hasCompletedAnalysis.value = true
        onComplete(filterSettings)
        delay(3000) // Show completion state
    }

    // Reached whether or not autoComplete ran.
    isAnalysisRunning.value = false
}
