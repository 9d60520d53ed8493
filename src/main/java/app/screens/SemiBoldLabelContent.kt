/*
 * Shows a semibold text whose string is looked up through the given Context, so it follows that
 * context's locale.
 */
package app.screens

import app.R
import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SemiBoldLabelContent(context: Context) {
    Text(
        text = context.getString(R.string.semibold_label),
        fontWeight = FontWeight.SemiBold
    )
}
