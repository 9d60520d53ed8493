package app.diagnostics

import android.util.Log

/** Runs a diagnostics block; a failing block is logged and never reaches the caller. */
object Diagnostics {
    fun record(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Log.w("Diagnostics", "diagnostics block failed: ${e.message}")
        }
    }
}
