/*
 * Shows the empty-servers text in one of two fixed colors chosen by dark, at 70% opacity, reading
 * the string from the context on each composition.
 */
package app.screens

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.valtavo.ralnora.R

internal class ServersEmptyLabel(
    private val context: Context,
    private val dark: Boolean
) {
    @Composable
    operator fun invoke() {
        val lbl = context.getString(R.string.servers_empty)
        Text(
            lbl,
            color = Color(if (dark) 0xFFFFFFFF else 0xFF4C4E4F)
                .copy(alpha = .7f)
        )
    }
}
