/*
 * Turns profile or context data into LazyColumn content. Each builder is a function object over
 * LazyListScope that adds exactly two items in a fixed order, and the internal factories return it
 * typed as a LazyListScope receiver lambda.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope

private class LazyColumnBuilder(private val profile: ProfileData, private val darkTheme: Boolean) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) = Unit.apply {
        // The card is added before the action item, so it renders first. Neither item gets a key,
        // so both are matched by position.
        lazyListScope.item(content = ProfileCardItem(profile, darkTheme))
        lazyListScope.item(content = ProfileActionItem(profile, darkTheme))
    }
}

private class ContextLazyColumnBuilder(private val context: Context, private val darkTheme: Boolean) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) = Unit.apply {
        lazyListScope.item(content = ContextHeaderItem(context, darkTheme))
        lazyListScope.item(content = ContextContentItem(context, darkTheme))
    }
}

/** The profile list (card, then actions) as LazyColumn content. */
internal fun profileColumn(profile: ProfileData, darkTheme: Boolean): LazyListScope.() -> Unit = LazyColumnBuilder(profile, darkTheme)

/** The context panel's list (header, then content) as LazyColumn content. */
internal fun contextColumn(context: Context, darkTheme: Boolean): LazyListScope.() -> Unit = ContextLazyColumnBuilder(context, darkTheme)
