package app.update

/**
 * Carries neither download URL nor hash from the check response.
 */
data class UpdateAvailable(
  @JvmField val versionName: String,
  @JvmField val versionCode: Int,
  @JvmField val sizeBytes: Long,
  @JvmField val releaseNotes: List<String>,
  @JvmField val forceUpdate: Boolean
) : UpdateState() {
  /** A forced update can't be put off. */
  val isMandatory: Boolean get() = forceUpdate
}
