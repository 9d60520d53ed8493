/*
 * A no-argument action chosen by flag. Flag 0 toggles a nullable Boolean state, flag 1 sets a
 * Boolean state to true, and any other flag invokes state as a function. Flags other than 0 act
 * only when invertOrValue is false.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class ConditionalAction(private val flag: Int, private val invertOrValue: Boolean, private val state: Any) : () -> Unit {
    /** The order VpnAppContent passes (flag, state, value). */
    constructor(flag: Int, state: Any, invertOrValue: Boolean) : this(flag, invertOrValue, state)

    override fun invoke() {
        when (flag) {
            0 ->
                (state as MutableState<Boolean?>).let {
                    // A null value falls back to invertOrValue before the negation, so a null
                    // state with true stored becomes false.
                    val value = it.value ?: invertOrValue
                    it.value = !value
                }
            1 ->
                if (!invertOrValue)
                    (state as MutableState<Boolean>).value = true
            else ->
                if (!invertOrValue)
                    (state as () -> Any?).invoke()
        }
    }
}
