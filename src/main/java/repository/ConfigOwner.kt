package repository

import com.google.gson.Gson
import vpn.VpnSession
import java.io.File

/**
 * Owner of the per-session WireGuard config files that SessionConfigWriter writes: the folder,
 * how the backup copy is encrypted and serialised, and the session the files belong to.
 */
interface ConfigOwner {
    /** Folder holding "<name>-active.conf" and "<name>-backup-<ms>.enc". */
    val dir: File

    /** Serialises the value [encryptConfig] returns into the .enc backup. */
    val gson: Gson

    /** The session whose files are on disk, or null when there is none. */
    var session: VpnSession?

    /** Encrypts a config text for the backup file; the result is written with [gson]. */
    fun encryptConfig(config: String): Any

    /** Public key matching the PrivateKey line of a wg-quick config text. */
    fun derivePublicKey(config: String): String

    /** Deletes the current session's files and forgets the session. */
    fun cleanupSessionFiles()
}
