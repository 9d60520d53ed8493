/*
 * Returns a lazy-list item that, when composed, looks up the network statistics title and shows it
 * in an empty-state card.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valtavo.ralnora.R

fun StatisticsHeaderItemContent(context: Context, enabled: Boolean): @Composable LazyItemScope.() -> Unit = {
    val title = context.getString(R.string.network_statistics)
    showEmptyStateCardDefault(title, enabled)
}
