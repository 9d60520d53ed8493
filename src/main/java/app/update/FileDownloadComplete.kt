/*
 * Download completion state carrying the finished file's path, printed as Complete(filePath=...).
 */
package app.update

data class FileDownloadComplete(@JvmField val filePath: String) : DownloadState() {
  override fun toString(): String = "Complete(filePath=$filePath)"
}
