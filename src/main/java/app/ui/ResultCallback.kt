package app.ui

/** Outcome of a sign-in attempt: success flag and, on failure, the message to show. */
fun interface ResultCallback {
    operator fun invoke(success: Boolean, message: String?)
}
