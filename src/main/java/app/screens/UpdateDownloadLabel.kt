/*
 * Shows one resource string, looked up by numeric id through context, as SemiBold Text; it can
 * only be invoked with a RowScope receiver.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class UpdateDownloadLabel(val context: Context) {
    @Composable
    operator fun RowScope.invoke() {
        val kit = context
        Text(
            text = kit.getString(2131951764),
            fontWeight = FontWeight.SemiBold
        )
    }
}
