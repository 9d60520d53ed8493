package app.util.random

import java.util.Random

class RandomSource : ConnectionConfig() {

    val holder = RandomHolder(0)

    /**
     * Delegates to holder, so this class never constructs a Random itself.
     */
    override fun random(): Random {
        return holder.get()
    }
}
