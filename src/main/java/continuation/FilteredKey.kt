package continuation

import kotlin.coroutines.CoroutineContext

/**
 * A key that wraps a [CoroutineContext.Key] base key together with a [filter] function.
 *
 * When the wrapped key is itself a [FilteredKey], its base [key] is reused.
 */
class FilteredKey(
    baseKey: CoroutineContext.Key<*>,
    public val filter: (Any?) -> Any?
) : CoroutineContext.Key<CoroutineContext.Element> {
    /**
     * Unwraps a filtered base, so key is never itself a FilteredKey.
     */
    public val key: CoroutineContext.Key<*> = if (baseKey is FilteredKey) baseKey.key else baseKey
}
