// Stand-in for the Lingver library (com.yariksoffice:lingver), the app-locale helper: it keeps the
// chosen language in preferences and applies it to the default Locale and to the resources of the
// application and of the given context. Only the members the app calls are here.
package com.yariksoffice.lingver

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

class Lingver private constructor(private val application: Application, private val prefs: SharedPreferences) {

    private var locale: Locale = readLocale()

    fun getLocale(): Locale = locale

    fun getLanguage(): String = locale.language

    fun isFollowingSystemLocale(): Boolean = prefs.getBoolean(KEY_FOLLOW_SYSTEM, false)

    @JvmOverloads
    fun setLocale(context: Context, language: String, country: String = "", variant: String = "") {
        setLocale(context, Locale(language, country, variant))
    }

    fun setLocale(context: Context, locale: Locale) {
        prefs.edit()
            .putString(KEY_LANGUAGE, locale.language)
            .putString(KEY_COUNTRY, locale.country)
            .putString(KEY_VARIANT, locale.variant)
            .putBoolean(KEY_FOLLOW_SYSTEM, false)
            .apply()
        this.locale = locale
        apply(context, locale)
        if (context !== application) apply(application, locale)
    }

    private fun readLocale(): Locale {
        val language = prefs.getString(KEY_LANGUAGE, null) ?: return Locale.getDefault()
        return Locale(language, prefs.getString(KEY_COUNTRY, "") ?: "", prefs.getString(KEY_VARIANT, "") ?: "")
    }

    companion object {
        private const val PREFS = "lingver_preference"
        private const val KEY_LANGUAGE = "language_key"
        private const val KEY_COUNTRY = "country_key"
        private const val KEY_VARIANT = "variant_key"
        private const val KEY_FOLLOW_SYSTEM = "follow_system_locale_key"

        private var instance: Lingver? = null

        @JvmStatic
        fun getInstance(): Lingver =
            instance ?: throw IllegalStateException("Lingver instance is not initialized: call Lingver.init() first")

        @JvmStatic
        @JvmOverloads
        fun init(application: Application, defaultLanguage: String = Locale.getDefault().language): Lingver {
            // The library refuses a second init; a new Application (as each Robolectric test makes)
            // replaces the old instance here.
            val prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            if (prefs.getString(KEY_LANGUAGE, null) == null) {
                prefs.edit().putString(KEY_LANGUAGE, defaultLanguage).apply()
            }
            val lingver = Lingver(application, prefs)
            instance = lingver
            apply(application, lingver.locale)
            return lingver
        }

        @Suppress("DEPRECATION")
        private fun apply(context: Context, locale: Locale) {
            Locale.setDefault(locale)
            val resources = context.resources
            val config = Configuration(resources.configuration)
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
