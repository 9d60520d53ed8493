package app.map

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * The DisposableEffect result StateSetter kind 1 returns after setting a flag: when the effect
 * leaves, the flag is set back to false.
 */
class StateResetHandle(private val state: MutableState<*>, private val kind: Int) : DisposableEffectResult {
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        when (kind) {
            else -> (state as MutableState<Boolean>).value = false
        }
    }
}
