/*
 * Builds the statistics LazyColumn from the loading, error, item-list and state flags. It chooses
 * which rows appear while keeping their order fixed, and statisticsList returns the builder typed
 * as a LazyListScope receiver lambda.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.vpn.ConnectionSession

private class SplitTunnelingList(private val showStateItem: Boolean, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val darkTheme: Boolean, private val state: State<Any?>, private val items: MutableState<List<ConnectionSession>>, private val selection: MutableState<Boolean>, private val context: Context) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) = Unit.apply {
        // Rows come in this order: loading, error, state, list, empty-state header, footer. None
        // has a key, so rows are matched by position.
        if (isLoading.value) lazyListScope.item(key = null, contentType = null, content = StatisticsComposables.loadingItem)
        // An error row is hidden while loading is in progress.
        if (errorMessage.value != null && !isLoading.value) lazyListScope.item(null, null, ErrorMessageItem(errorMessage, darkTheme))
        if (showStateItem) lazyListScope.item(null, null, StatisticsStateItem(darkTheme, state))
        if (items.value.isNotEmpty()) lazyListScope.item(null, null, StatisticsListItemContent(darkTheme, selection, items))
        // The empty-state header appears only when there are no items, no loading and no error.
        // Loading with no items gives the loading row, the state row if showStateItem is set, and
        // the footer.
        if (items.value.isEmpty() && !isLoading.value && errorMessage.value == null) lazyListScope.item(null, null, StatisticsHeaderItemContent(context, darkTheme))
        // The footer is added in every case, so the list is never empty.
        lazyListScope.item(key = null, contentType = null, content = StatisticsComposables.footerItem)
    }
}

/** The list above as the LazyColumn content StatisticsListContent hands on. */
internal fun statisticsList(
    showStateItem: Boolean, isLoading: MutableState<Boolean>, errorMessage: MutableState<String?>, darkTheme: Boolean,
    state: State<Any?>, items: MutableState<List<ConnectionSession>>, selection: MutableState<Boolean>, context: Context,
): LazyListScope.() -> Unit = SplitTunnelingList(showStateItem, isLoading, errorMessage, darkTheme, state, items, selection, context)
