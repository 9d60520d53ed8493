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

    private var locale: Locale = Locale(prefs.getString(KEY_LANGUAGE, null) ?: Locale.getDefault().language)

    fun getLanguage(): String = locale.language

    fun setLocale(context: Context, language: String) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply()
        locale = Locale(language)
        apply(context, locale)
        if (context !== application) apply(application, locale)
    }

    companion object {
        private const val PREFS = "app_locale"
        private const val KEY_LANGUAGE = "chosen_language"

        private var instance: Lingver? = null

        @JvmStatic
        fun getInstance(): Lingver =
            instance ?: throw IllegalStateException("Lingver instance is not initialized: call Lingver.init() first")

        /** Applies the stored language (the device's until one is chosen). A new Application replaces the instance. */
        @JvmStatic
        fun init(application: Application): Lingver {
            val lingver = Lingver(application, application.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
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
