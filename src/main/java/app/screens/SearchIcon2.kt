/*
 * Draws the search icon tinted with one of two fixed colors chosen by dark, both at 70% opacity so
 * the icon stays subdued.
 */
package app.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class SearchIcon2(
    private val dark: Boolean
) {
    @Composable
    operator fun invoke() {
        androidx.compose.material3.Icon(
            Icons.Default.Search,
            contentDescription = "Search",
            tint = Color(if (dark) 0xFFFFFFFF else 0xFF4C4E4F)
                .copy(alpha = 0.7f)
        )
    }
}
