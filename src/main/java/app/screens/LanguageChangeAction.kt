/*
 * Builds a function object that the caller invokes as a plain () -> Unit, for example as a dialog
 * item's click handler. It always hides the language dialog first. When a different language was
 * picked, it saves the code under "language_code" in the "app_settings" preferences, applies it
 * through Lingver, and schedules a recreate of the hosting activity. Exceptions from these steps
 * are caught inside invoke, so they do not reach the caller.
 */
package app.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.yariksoffice.lingver.Lingver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * LanguageChangeAction: language change and activity restart
 *
 * This function:
 * - Hides the dialog
 * - If the chosen language differs from the current one:
 *   - Saves the choice in the app settings
 *   - Applies the new locale
 *   - Recreates the activity on the main thread if it is still alive
 */
class LanguageChangeAction(
    val languageCode: String,
    val currentLanguage: String,
    val context: Context,
    val dialogState: MutableState<Boolean>,
    val branch: Int
) : () -> Unit {
    override fun invoke() {
        // A branch of 0 takes the first arm, and any other value takes the else arm, which runs
        // the same sequence of steps.
        when (branch) {
            0 -> {
                try {
                    // Because the dialog is closed before anything else, it is hidden even when
                    // the language is unchanged or a later step throws.
                    dialogState.value = false
                    // Picking the language that is already active, such as "en" while the current
                    // language is "en", stops here with nothing saved and no restart.
                    if (languageCode != currentLanguage) {
                        try {
                            val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                            // apply() writes to disk asynchronously, but the in-memory preferences
                            // hold the new value at once, so later reads in the same process
                            // already see it.
                            prefs.edit().putString("language_code", languageCode).apply()
                            // The locale is set before the recreate is scheduled, so the rebuilt
                            // activity loads its resources in the new language.
                            Lingver.getInstance().setLocale(context, languageCode)
                            (context as? android.app.Activity)?.let { activity ->
                                if (!activity.isFinishing && !activity.isDestroyed) {
                                    // The finishing and destroyed check runs before launch, not
                                    // when the coroutine runs. Dispatchers.Main posts the
                                    // recreate, so it runs after this handler returns. When the
                                    // context is not an Activity, the language is saved and
                                    // applied but nothing is recreated.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        activity.recreate()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                } catch (e: Exception) {
                    e.message
                    // This outer handler sets the flag to false again, so the dialog is still left
                    // closed if the first assignment itself failed.
                    dialogState.value = false
                }
            }
            else -> {
                try {
                    // These are the same steps as in branch 0: hide the dialog, then save, apply
                    // and recreate only when the language changed.
                    dialogState.value = false
                    if (languageCode != currentLanguage) {
                        try {
                            val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                            prefs.edit().putString("language_code", languageCode).apply()
                            Lingver.getInstance().setLocale(context, languageCode)
                            (context as? android.app.Activity)?.let { activity ->
                                if (!activity.isFinishing && !activity.isDestroyed) {
                                    CoroutineScope(Dispatchers.Main).launch {
                                        activity.recreate()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                } catch (e: Exception) {
                    e.message
                    dialogState.value = false
                }
            }
        }
    }
}
