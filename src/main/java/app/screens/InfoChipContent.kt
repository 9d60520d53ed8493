/*
 * Shows one labelled value as an icon, a small label and a bold value, stacked and centred
 * horizontally inside 16dp of padding. The class is itself a composable function of ColumnScope,
 * so an instance can be passed directly wherever such a content function is expected; the scope
 * argument is never read. The lightTheme flag picks every colour: the icon and the label always
 * share one colour, and the value gets its own.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class InfoChipContent(
    private val icon: ImageVector,
    private val label: String,
    private val value: String,
    private val lightTheme: Boolean,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(Modifier.padding(16.dp), Arrangement.Top, Alignment.CenterHorizontally) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it and the label text carries the meaning.
            Icon(
                icon,
                null,
                Modifier.size(20.dp),
                if (lightTheme) Color.Gray else Color.DarkGray
            )
            // The only spacer sits between the icon and the text, so the label and the value stay
            // stacked tightly together.
            Spacer(Modifier.height(8.dp))
            Text(
                label,
                color = if (lightTheme) Color.Gray else Color.DarkGray,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                value,
                color = if (lightTheme) Color.White else Color.Black,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}
