/*
 * Writes a value into a Compose state, casting it to the type chosen by kind; a value of another
 * type throws ClassCastException.
 */
package app.auth.navigation

import androidx.compose.runtime.MutableState
import app.map.StateResetHandle
import app.settings.FilterSettings

class StateSetter<T>(
    private val state: MutableState<T>,
    private val kind: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                state.value = value as Int as T
                Unit
            }

            // Kind 1 ignores the argument, sets the state to true and returns a StateResetHandle
            // over the same state.
            1 -> {
                state.value = true as T
                StateResetHandle(state, kind = 1)
            }

            2 -> {
                state.value = value as FilterSettings as T
                Unit
            }

            3, 4, 5, 6, 8, 9, 10, 11 -> {
                state.value = value as Boolean as T
                Unit
            }

            else -> {
                // Kind 7 and any kind above 11 expect a String.
                state.value = value as String as T
                Unit
            }
        }
    }
}
