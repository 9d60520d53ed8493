/*
 * Draws the collapsed face of a language picker, made of a round flag image followed by a dropdown
 * arrow in one row. The caller passes the flag drawable and whether the arrow should be white or
 * black to contrast with the background behind it.
 */
package app.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun LanguageDropdownContent(
    @DrawableRes flagResId: Int,
    lightTint: Boolean
) {
    // Vertical centering lines up the 18dp arrow with the 20dp flag, and the 2dp gap keeps them
    // visually grouped.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Only the flag carries a content description, so a screen reader announces the control
        // once. The size is applied before the clip, so the circular crop uses the 20dp bounds.
        Image(
            painter = painterResource(flagResId),
            contentDescription = "Select language",
            modifier = Modifier
                .size(20.dp)
                .clip(CircleShape)
        )
        // When lightTint is true the arrow is white; otherwise it is black.
        Icon(
            imageVector = Icons.Default.ArrowDropDown,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (lightTint) Color.White else Color.Black
        )
    }
}
