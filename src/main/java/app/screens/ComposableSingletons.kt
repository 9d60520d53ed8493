package app.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** The Retry button label as a shared composable lambda. */
object ComposableSingletons {
    @JvmField val lambda: @Composable RowScope.() -> Unit = { RetryLabel(this) }
}
