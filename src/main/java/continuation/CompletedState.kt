package continuation

import functions.ComposeFunction3

/**
 * Completed state of a continuation: its result and cancellation details.
 */
public data class CompletedState(
    @JvmField public val result: Any?,
    @JvmField public val cancelHandler: IpPayload? = null,
    @JvmField public val onCancellation: ComposeFunction3? = null,
    @JvmField public val idempotentResume: Any? = null,
    @JvmField public val cancelCause: Throwable? = null
) {
    /**
     * Output names the type CompletedContinuation, not CompletedState, and lists every field,
     * including null ones.
     */
    override fun toString(): String {
        return "CompletedContinuation(result=$result, cancelHandler=$cancelHandler, " +
               "onCancellation=$onCancellation, idempotentResume=$idempotentResume, " +
               "cancelCause=$cancelCause)"
    }
}
