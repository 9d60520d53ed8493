/*
 * A no-argument callback that writes its captured value into the given state.
 */
package app.screens

import androidx.compose.runtime.MutableState

internal class SetValueAction(
    private val state: MutableState<String?>,
    private val value: String?,
) : Function0<Unit> {
    override fun invoke() {
        state.value = value!!
    }
}
