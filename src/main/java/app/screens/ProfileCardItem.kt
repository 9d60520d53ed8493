package app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Lazy list item that shows one profile card; expanded carries the page's dark flag
 * (profileColumn's darkTheme), which the card's colours follow. The scope is unused.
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
