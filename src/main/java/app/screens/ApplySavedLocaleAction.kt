/*
 * Applies the saved language code through Lingver; any exception from the lookup or the locale
 * switch is caught and not rethrown.
 */
package app.screens

import android.content.Context
import app.launcher.AppUtils
import com.yariksoffice.lingver.Lingver

internal fun ApplySavedLocaleAction(context: Context) {
    try {
        val languageCode = AppUtils.getLanguageCode(context)
        Lingver.getInstance().setLocale(context, languageCode)
    } catch (e: Exception) {
        e.message
    }
}
