/*
 * Draws a button label as semibold text whose string is looked up through the held Context.
 */
package app.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight

private class CheckForUpdatesButtonLabel(private val context: Context) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The string lookup runs on every recomposition, not once.
        Text(text = context.getString(2131951764), fontWeight = FontWeight.SemiBold);
    }
}
