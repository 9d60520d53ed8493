package app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Lazy list item that shows one profile card; the card is expanded when expanded is true. The
 * scope is unused.
 */
class ProfileCardItem(
    val item: ProfileData,
    val expanded: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        AppDataLoader.ProfileCard(item.user, item.subscriptionPrice, expanded)
    }
}
