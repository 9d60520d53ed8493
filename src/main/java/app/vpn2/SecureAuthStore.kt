package app.vpn2

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.vpn.model.DesktopAuthResponse
import org.json.JSONObject
import java.io.File

/**
 * Secure authentication data management using EncryptedSharedPreferences
 * (AES256_SIV for keys, AES256_GCM for values).
 */
class SecureAuthStore(override val context: Context) : AppContextHolder {

    // Create a singleton instance
    companion object {
        @Volatile private var instance: SecureAuthStore? = null

        /**
         * Get or create the singleton SecureAuthStore instance
         * This ensures only one instance exists in the app
         */
        fun getInstance(context: Context): SecureAuthStore {
            // Double-checked locking: the volatile read skips the lock once the instance exists.
            // The application context is kept so no Activity is held.
            return instance ?: synchronized(this) {
                instance ?: SecureAuthStore(context.applicationContext).also { instance = it }
            }
        }
    }

    val encryptedPrefs: SharedPreferences

    init {
        // If opening fails, the file is cleared and opened again, so every stored value is lost.
        encryptedPrefs = try {
            // Create or retrieve the master key alias for encryption/decryption
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

            // Create (or open) an encrypted SharedPreferences instance
            EncryptedSharedPreferences.create(
                "ralnora_secure_auth",
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, // Key encryption scheme
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM // Value encryption scheme
            )
        } catch (e: Exception) {
            // If initialization fails (corrupt key or file), try to clear and recreate
            try {
                // Clear the corrupted preferences file
                context.getSharedPreferences("ralnora_secure_auth", Context.MODE_PRIVATE).edit().clear().apply()
                
                // Also try to delete the file itself if it exists
                val prefsFile = File(context.applicationInfo.dataDir, "shared_prefs/ralnora_secure_auth.xml")
                if (prefsFile.exists()) {
                    prefsFile.delete()
                }

                // Retry creating the encrypted preferences
                val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

                EncryptedSharedPreferences.create(
                    "ralnora_secure_auth",
                    masterKey,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (retryException: Exception) {
                retryException.message
                // The thrown exception carries the first failure as its cause, not the retry
                // failure.
                throw RuntimeException("Failed to initialize secure storage and recovery failed. Please restart the app.", e)
            }
        }
    }

    /**
     * Retrieve the authentication token from encrypted storage
     * Returns null if no token is stored or if decryption fails
     */
    fun getAuthToken(): String? {
        return try {
            // A value that cannot be decrypted gives null, the same as a missing token.
            encryptedPrefs.getString("auth_token", null)
        } catch (e: Exception) {
            null
        }
    }

    /** Same as [getAuthToken], under the name the tunnel uses. */
    fun getToken(): String? = getAuthToken()

    /** Re-validates a stored token with the server (ValidateDesktopTokenAction). */
    suspend fun validateToken(token: String): DesktopAuthResponse = ValidateDesktopTokenAction(this, token).invoke()

    /**
     * Securely save user authentication data as JSON
     */
    fun saveUserData(
        userId: String?,
        email: String?,
        displayName: String?,
        isEmailVerified: Boolean
    ) {
        try {
            // The stored record holds the keys id, email, fullName, emailVerified and savedAt,
            // where savedAt is epoch milliseconds.
            val userData = JSONObject().apply {
                put("id", userId)
                put("email", email)
                put("fullName", displayName)
                put("emailVerified", isEmailVerified)
                put("savedAt", System.currentTimeMillis())
            }

            // apply() writes in the background, so a failed disk write never reaches the catch
            // below.
            encryptedPrefs.edit().apply {
                putString("user_data", userData.toString())
                apply()
            }
        } catch (e: Exception) {
            // Silently fail - don't crash the app if we can't save data
        }
    }
}
