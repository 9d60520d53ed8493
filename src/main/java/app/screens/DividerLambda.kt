/*
 * Provides a lazy list item that draws a thin, faint gray horizontal line.
 */
package app.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The line is 0.5.dp thick and gray at 30% alpha, with 8.dp of padding above and below it.
 */
internal val DividerLambda: @Composable LazyItemScope.() -> Unit = {
    val color = Color.Gray.copy(alpha = 0.3f)
    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), thickness = 0.5.dp, color = color)
}
