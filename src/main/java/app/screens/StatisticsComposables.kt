/*
 * Keeps two reusable lazy-list item lambdas as single shared instances, exposed as plain fields
 * through @JvmField, so every list that adds them passes the same objects.
 */
package app.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared items of the statistics list: the loading row and the 16 dp footer. */
object StatisticsComposables {
    /**
     * Centres an indeterminate spinner in a full-width box padded 16 dp on each side.
     */
    @JvmField val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
    /**
     * Hands the receiving item scope straight to SpacerItem3.instance.
     */
    @JvmField val footerItem: @Composable LazyItemScope.() -> Unit = { SpacerItem3.instance(this) }
}
