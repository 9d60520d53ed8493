/*
 * Draws the profile entry of a settings list as one lazy-list item: a title and hint from string
 * resources, a person icon, and a handler built by StateUpdater over the shared state, with the
 * constructor's enabled flag passed on as isDark.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.R
import app.ui.StateUpdater

class AccountItem (private val context: Context, private val state: MutableState<Any?>, private val enabled: Boolean){
    @Composable
    operator fun invoke (scope: LazyItemScope) {
        // The strings are read from the context on every recomposition, so they follow the
        // context's current resources.
        SettingsComponents.showSettingsRow(
            context.getString(R.string.settings_profile),
            context.getString(R.string.settings_profile_hint),
            Icons.Default.Person,
            // click handler acting on the shared state, created once per composition
            remember { StateUpdater(state, 20).asUnit() },
            isDark = enabled
        )
    }
}
