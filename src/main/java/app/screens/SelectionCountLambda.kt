/*
 * Produces a lazy list item showing a small caption built from a string resource filled with two
 * counts. Because both states are read inside the block, the caption recomposes when either state
 * changes.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.R

/**
 * Example: 3 items in the list and 5 keys in the set give the resource's text with 3 and 5 filled
 * in.
 */
internal fun SelectionCountLambda(
    context: Context,
    useFallbackColor: Boolean,
    fallbackColor: Color,
    selectedItems: State<List<*>>,
    selectedKeys: MutableState<out Set<*>>
): @Composable LazyItemScope.() -> Unit = {
    // Formatted with the list size and the set size
    val text = context.getString(
        R.string.debct_selected_count,
        selectedItems.value.size,
        selectedKeys.value.size
    )
    val bodySmall = MaterialTheme.typography.bodySmall
    val color = if (useFallbackColor) {
        // A translucent white is used when useFallbackColor is true.
        Color.White.copy(alpha = 0.7f)
    } else {
        // The passed fallbackColor is used only when useFallbackColor is false.
        fallbackColor
    }
    Text(
        text = text,
        modifier = Modifier.padding(bottom = 8.dp),
        color = color,
        style = bodySmall
    )
}
