/*
 * Lazy list item that draws the profile actions for one user, using the given dark flag; the item
 * scope is unused.
 */
package app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ProfileActionItem(
    val profileState: ProfileData,
    val isDarkMode: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        AppDataLoader.ProfileActions(profileState.user, isDarkMode)
    }
}
