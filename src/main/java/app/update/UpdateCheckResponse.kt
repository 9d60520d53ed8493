/*
 * Result of an update check: whether a newer build exists, where to fetch it, its SHA-256 hash,
 * size, notes and version limits.
 */
package app.update

data class UpdateCheckResponse(
  val updateAvailable: Boolean,
  val latestVersionCode: Int,
  val latestVersionName: String,
  val downloadUrl: String,
  val apkSha256Hash: String,
  val apkSizeBytes: Long,
  val releaseNotes: List<String>,
  val forceUpdate: Boolean,
  val minSupportedVersionCode: Int?
)
