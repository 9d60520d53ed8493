/*
 * Sets a boolean state back to false two seconds after entering composition.
 */
package app.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 2秒后自动重置指定的 MutableState 为 false
 */
@Composable
private fun ResetFlagEffect(flagState: MutableState<Boolean>) {
    // Keyed on Unit, so recomposition does not restart the timer.
    LaunchedEffect(Unit) {
        delay(2000)
        flagState.value = false
    }
}
