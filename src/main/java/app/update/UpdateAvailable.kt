package app.update

/**
 * Carries neither download URL nor hash from the check response.
 */
data class UpdateAvailable(
  val versionName: String,
  val versionCode: Int,
  val sizeBytes: Long,
  val releaseNotes: List<String>,
  val forceUpdate: Boolean
) : UpdateState()
