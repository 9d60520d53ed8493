@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.util.random

import java.util.Random

// kotlin.random's thread-local fallback (FallbackThreadLocalRandom): a java.util.Random for each thread.
class RandomSource : kotlin.random.AbstractPlatformRandom() {

    val holder = object : ThreadLocal<Random>() { override fun initialValue(): Random = Random() }

    /**
     * Delegates to holder, so this class never constructs a Random itself.
     */
    override val impl: Random get() {
        return holder.get()
    }
}
