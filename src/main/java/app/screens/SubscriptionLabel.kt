/*
 * Shows the subscription label as bold text in labelMedium style, with a fixed accent colour,
 * inside a column slot.
 */
package app.screens

import com.valtavo.ralnora.R
import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Subscription label
 */
class SubscriptionLabel(
    private val context: Context
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // The string is resolved through the Context captured at construction, so the text follows
        // that context's resources rather than the composition's. The padding gives 12 dp on each
        // side and 6 dp above and below.
        Text(
            text = context.getString(R.string.subscription_label),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = Color(0xFFFF6B35),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold
        )
    }
}
