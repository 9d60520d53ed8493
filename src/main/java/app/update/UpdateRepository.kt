package app.update

import android.content.Context
import app.launcher.AppUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Update Repository
 * Manages API communication for update checks
 */
class UpdateRepository(
    val context: Context
) {
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(15L, TimeUnit.SECONDS)
        .writeTimeout(15L, TimeUnit.SECONDS)
        .build()

    /**
     * Parse releaseNotes from either format:
     * - Array: "releaseNotes": ["note1", "note2"]
     * - Localized: "releaseNotes": { "en": [...], "fa": [...], ... }
     *
     * Picks the note set that matches the app language.
     * Returns an empty list if parsing fails.
     */
    fun parseReleaseNotes(obj: JSONObject): List<String> {
        return try {
            val arrayValue = obj.optJSONArray("releaseNotes")

            if (arrayValue != null) {
                val result = ArrayList<String>()
                for (i in 0 until arrayValue.length()) {
                    result.add(arrayValue.getString(i))
                }

                return result
            }

            val mapValue = obj.optJSONObject("releaseNotes") ?: return emptyList()

            val map = LinkedHashMap<String, List<String>>()

            for (key in mapValue.keys()) {
                val notes = mapValue.optJSONArray(key) ?: continue
                val list = ArrayList<String>()
                for (i in 0 until notes.length()) {
                    list.add(notes.getString(i))
                }

                if (list.isNotEmpty()) map[key] = list
            }

            pickLocalizedNotes(map)
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun pickLocalizedNotes(map: LinkedHashMap<String, List<String>>): List<String> {
        val lang = AppUtils.getLanguageCode(context)

        // App language first, then English, then the first non-empty set
        val notes = map[lang]
            ?: map["en"]
            ?: map.values.firstOrNull {
                it.isNotEmpty()
            }

        return notes.orEmpty()
    }
}
