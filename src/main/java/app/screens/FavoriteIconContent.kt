/*
 * Draws a 20 dp heart icon, filled for a favorite and outlined otherwise, with a content
 * description naming the opposite action.
 */
package app.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun FavoriteIconContent(
    isFavorite: Boolean,
    isDarkTheme: Boolean
) {
    val favoriteIcon: ImageVector =
        if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder
    // The 0.7 alpha binds only to the else branch, so a favorite is opaque orange while a
    // non-favorite is white (dark) or gray (light) at 70 percent.
    val favoriteTint: Color = if (isFavorite) Color(0xFFFF6C36) else Color(
        if (isDarkTheme) 0xFFFFFFFF else 0xFF4C4E4F
    ).copy(alpha = 0.7f)

    Icon(
        imageVector = favoriteIcon,
        contentDescription = (if (isFavorite) "Remove from favorites" else "Add to favorites"),
        tint = favoriteTint,
        modifier = Modifier.size(20.dp)
    )
}
