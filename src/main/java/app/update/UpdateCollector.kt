/*
 * Turns every download event into a value of manager.stateFlow, so the UI follows the whole
 * download through that one flow. Hashing runs inside emit, so the next event is not collected
 * until the finished file has been read through.
 */
package app.update

import com.valtavo.ralnora.R
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the APK download: progress is published as it comes; the finished file is checked
 * against the expected SHA-256 (a mismatch deletes it and is an UpdateError); a verified file is
 * recorded in the pending prefs and published as ReadyToInstall.
 */
class UpdateCollector(
    private val manager: UpdateManager,
    private val expectedSha256: String
) : FlowCollector<DownloadState> {

    override suspend fun emit(value: DownloadState) {
        when (value) {
            is DownloadProgress -> manager.stateFlow.value = value
            is FileDownloadComplete -> {
                val file = File(value.filePath)
                val actual = sha256Hex(file)
                // Only the expected hash is trimmed, and case is ignored because sha256Hex
                // produces lower case; an expected value in any other form never matches, so the
                // file is discarded.
                if (!actual.equals(expectedSha256.trim(), ignoreCase = true)) {
                    // Deleting before publishing the error leaves no unverified APK at filePath.
                    file.delete()
                    manager.stateFlow.value = UpdateError(
                        manager.context.getString(R.string.update_download_error, "SHA-256 mismatch")
                    )
                    // Returning here leaves the pending prefs untouched, so no pending install
                    // points at a rejected file.
                    return
                }
                // pendingUpdate may be null; then version code 0 and a null name and null notes
                // are stored.
                val update = manager.pendingUpdate
                // apply writes to disk in the background, but the in-memory prefs already hold
                // these values when ReadyToInstall is published next.
                manager.prefs.edit()
                    .putString("pending_apk_path", file.absolutePath)
                    .putString("pending_expected_sha256", actual)
                    .putInt("pending_version_code", update?.versionCode ?: 0)
                    .putString("pending_version_name", update?.versionName)
                    .putString("pending_release_notes", update?.releaseNotes?.joinToString("\n"))
                    .apply()
                manager.stateFlow.value = ReadyToInstall(file.absolutePath)
            }
            is DownloadError -> manager.stateFlow.value = UpdateError(
                manager.context.getString(R.string.update_download_error, value.message)
            )
        }
    }

    /**
     * Reads the file in 8 KiB blocks so a large APK is never held in memory at once; a missing or
     * unreadable file throws out of emit.
     */
    private fun sha256Hex(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                // read returns -1 only at end of stream; any other count, including 0, is hashed
                // as is.
                if (read == -1) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lower-case hex digits, so the 32-byte digest gives 64 characters,
        // and this form is what gets stored as pending_expected_sha256.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
