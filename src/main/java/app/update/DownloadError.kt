/*
 * Download failure state carrying a message, printed as Error(message=...).
 */
package app.update

data class DownloadError(@JvmField val message: String) : DownloadState() {
  override fun toString(): String = "Error(message=$message)"
}
