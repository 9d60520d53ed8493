/*
 * Composable button label that shows the split_tunneling string in labelLarge style with semibold
 * weight.
 */
package app.screens

import com.valtavo.ralnora.R
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class SplitTunnelingLabel(private val context: Context) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(boxScope: RowScope) = Unit.apply {
        // The string is read through the held Context on each composition, so it follows that
        // Context's resources.
        Text(text = context.getString(R.string.split_tunneling), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
    }
}
