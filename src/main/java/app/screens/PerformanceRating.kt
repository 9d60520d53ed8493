/*
 * Immutable value pairing a rating's title and description with its display icon and color.
 */
package app.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class PerformanceRating(
    val title: String,
    val description: String,
    val icon: ImageVector,
    val color: Color
)
