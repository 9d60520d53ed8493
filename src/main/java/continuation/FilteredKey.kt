package continuation

import coroutines.LogSink

/**
 * A key that wraps a [LogSink] base key together with a [filter] function.
 *
 * When the wrapped key is itself a [FilteredKey], its base [key] is reused.
 */
class FilteredKey(
    baseKey: LogSink,
    public val filter: (Any?) -> Any?
) : LogSink {
    /**
     * Unwraps a filtered base, so key is never itself a FilteredKey.
     */
    public val key: LogSink = if (baseKey is FilteredKey) baseKey.key else baseKey
}
