/*
 * Waits fifteen seconds, then clears the owner's connecting flag.
 */
package app.tunnel

import kotlinx.coroutines.delay

internal suspend fun cooldownReset(owner: RealVPNManager) {
    delay(15_000)
    owner.connecting = false
}
