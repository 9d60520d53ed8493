/*
 * Shows the split tunneling label in a row, always in white regardless of theme, with the text
 * read from string resources through the given context.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.R

@Composable
internal fun RowScope.SplitTunnelingLabel2(context: Context) {
    Text(
        text = context.getString(R.string.split_tunneling_label),
        color = Color.White
    )
}
