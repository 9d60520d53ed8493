/*
 * Shows the split_tunneling string resource as white text in the theme's titleLarge style, looking
 * the string up through the Context given at construction on each composition.
 */
package app.screens

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.R

class SplitTunnelingTitle(
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        Text(
            text = context.getString(R.string.split_tunneling),
            color = Color.White,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
