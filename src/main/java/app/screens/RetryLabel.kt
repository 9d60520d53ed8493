/*
 * Fixed row content for a button: a Text reading "Retry", shared as one object because it holds no
 * state.
 */
package app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object RetryLabel : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(boxScope: RowScope) = Unit.apply { Text("Retry") }
}
