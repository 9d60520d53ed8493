/*
 * Holds a continuation's final result with optional cancellation details. The file-level
 * suppression lets the public fields expose kotlinx.coroutines' internal CancelHandler type. Every
 * field except result defaults to null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package continuation

import kotlinx.coroutines.CancelHandler
import kotlin.coroutines.CoroutineContext

/**
 * Completed state of a continuation: its result and cancellation details.
 */
public data class CompletedState(
    @JvmField public val result: Any?,
    @JvmField public val cancelHandler: CancelHandler? = null,
    @JvmField public val onCancellation: ((Throwable, Any?, CoroutineContext) -> Unit)? = null,
    @JvmField public val idempotentResume: Any? = null,
    @JvmField public val cancelCause: Throwable? = null
) {
    /**
     * Replaces the data-class default text, printing the label CompletedContinuation instead of
     * the class name.
     */
    override fun toString(): String {
        return "CompletedContinuation(result=$result, cancelHandler=$cancelHandler, " +
               "onCancellation=$onCancellation, idempotentResume=$idempotentResume, " +
               "cancelCause=$cancelCause)"
    }
}
