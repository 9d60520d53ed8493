package vpn

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.ConfigOwner
import java.io.File
import java.io.IOException

/**
 * Manages per-session VPN configuration files with both plain and encrypted copies
 * 
 * Features:
 * - Writes both encrypted backup (.enc) and plain config (.conf)
 * - Updates VpnSession object with file paths and derived public key
 * - Ensures the config directory exists
 * - Cleans up on failure and rethrows the original error
 */
class SessionConfigWriter(
    private val vpnRepository: ConfigOwner,
    private val encryptedConfig: String,
    private val configName: String,
    private val providedPublicKey: String? = null
) {
    
    /**
     * Writes both encrypted backup and plain config files
     * 
     * @return Path to the plain config file
     * @throws IOException if file operations fail
     */
    suspend fun write(): String = withContext(Dispatchers.IO) {
        // Any failure below, including directory creation, runs session file cleanup and then
        // rethrows the same exception.
        try {
            // Ensure the config directory exists
            val dir = vpnRepository.dir
            if (!dir.exists()) {
                val created = dir.mkdirs()
                // mkdirs returns false when the directory cannot be created; stopping here avoids
                // a vaguer failure on the first write.
                if (!created) {
                    throw IOException("Cannot create VPN config directory: ${dir.absolutePath}")
                }
                dir.absolutePath
            }
            
            // Step 1: Write encrypted backup (.enc)
            val encrypted = vpnRepository.encryptConfig(encryptedConfig)
            // The millisecond timestamp keeps backups apart, e.g. name-backup-<millis>.enc, so
            // earlier backups are not overwritten.
            val encFile = File(dir, configName + "-backup-" + System.currentTimeMillis() + ".enc")
            try {
                val json = vpnRepository.gson.toJson(encrypted)
                encFile.writeText(json)
                encFile.name
            } catch (e: Exception) {
                encFile.absolutePath
                throw IOException("Failed to write encrypted backup file", e)
            }
            
            // Step 2: Write plain config (.conf)
            val confFile = File(dir, "$configName-active.conf")
            // The active file has a fixed name, so each write replaces the previous one. It
            // receives encryptedConfig unchanged; only the backup goes through encryptConfig.
            try {
                confFile.writeText(encryptedConfig)
                confFile.name
            } catch (e: Exception) {
                confFile.absolutePath
                throw IOException("Failed to write plain config file", e)
            }
            
            // Step 3: Update VpnSession with file paths and public key
            val publicKey = providedPublicKey 
                ?: vpnRepository.derivePublicKey(encryptedConfig)
            
            // Session is assigned only after both files are written; a provided public key skips
            // derivation.
            vpnRepository.session = VpnSession(
                locationId = configName,
                plainConfigPath = confFile.absolutePath,
                encryptedBackupPath = encFile.absolutePath,
                publicKey = publicKey,
                connectedAt = System.currentTimeMillis()
            )
            
            return@withContext confFile.absolutePath
            
        } catch (e: Exception) {
            // Clean up session files, then rethrow the original error
            try {
                // Cleanup errors are swallowed so the caller sees the original exception.
                withContext(Dispatchers.IO) {
                    try {
                        vpnRepository.cleanupSessionFiles()
                    } catch (cleanupException: Exception) {
                        // Ignore cleanup errors
                    }
                }
            } catch (cleanupException: Exception) {
                // Ignore cleanup errors
            }
            throw e
        }
    }
}
