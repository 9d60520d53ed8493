/*
 * Search icon composable whose tint follows the theme flag given at construction.
 */
package app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class SearchIcon(private val darkTheme: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Unit.apply {
        // Dark theme tints the icon white at 70% alpha; light theme uses one fixed color.
        Icon(imageVector = Icons.Default.Search, contentDescription = "Search", tint = if (darkTheme) Color.White.copy(alpha = 0.7f) else Color(0xFF6B7280L))
    }
}
