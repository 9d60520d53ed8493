package app.launcher

import android.os.Trace

/**
 * Tracing helper over android.os.Trace: `invoke(name) { }` wraps a block in a section and
 * `endSection()` closes the innermost open one. Tracing failures are swallowed.
 */
object TraceScope {
    inline fun <T> invoke(name: String, block: () -> T): T {
        try { Trace.beginSection(name) } catch (_: Exception) {}
        try {
            return block()
        } finally {
            endSection()
        }
    }

    @JvmStatic
    fun endSection() {
        try { Trace.endSection() } catch (_: Exception) {}
    }
}
