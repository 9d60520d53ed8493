/*
 * Update failure state carrying a message, published when a check or disconnect fails.
 */
package app.update

data class UpdateError(@JvmField val message: String) : UpdateState() {
  override fun toString(): String = "Error(message=$message)"
}
