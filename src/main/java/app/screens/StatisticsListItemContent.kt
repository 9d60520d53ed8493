/*
 * Returns a lazy-list item that shows connection sessions in a history panel, shortened unless
 * expanded. The panel's toggle callback flips showAll, so the item recomposes with either the full
 * or the shortened list.
 */
package app.screens

import app.vpn.ConnectionSession

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

fun StatisticsListItemContent(
    enabled: Boolean,
    showAll: MutableState<Boolean>,
    items: MutableState<List<ConnectionSession>>
): @Composable LazyItemScope.() -> Unit = {
    val showAllValue = showAll.value
    // Only the first five entries are shown unless the list is expanded
    val visibleItems = if (showAllValue) items.value else items.value.take(5)
    showConnectionHistoryPanelDefault(visibleItems, enabled, showAll.value, { showAll.value = !showAll.value })
}
