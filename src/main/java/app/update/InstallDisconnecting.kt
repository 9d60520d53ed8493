/*
 * Update state published while the tunnel is being disconnected; its message may be null.
 */
package app.update

data class InstallDisconnecting(
  @JvmField val message: String?
) : UpdateState() {
  override fun toString(): String = "DisconnectingForUpdate(message=$message)"
}
