/*
 * Shows a loading card: an indeterminate spinner, a bold title and a smaller body line, all
 * centred in a full-width column with 24dp of padding. The colours are fixed at construction.
 * Unlike the neighbouring content classes, this one does not implement the function type. It only
 * declares an operator invoke, so callers call it like a function with a ColumnScope, which is
 * never read, or wrap it in a lambda where a function value is required.
 */
package app.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R

internal class LoadingCardContent(
    private val progressColor: Color,
    private val titleColor: Color,
    private val bodyColor: Color,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(24.dp),
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            // Passing only a size and a colour selects the indeterminate overload, which spins
            // with no progress value.
            CircularProgressIndicator(Modifier.size(48.dp), progressColor)
            Spacer(Modifier.height(16.dp))
            // stringResource reads the resources of the current composition, so the text follows
            // locale or configuration changes when the screen recomposes.
            Text(
                stringResource(R.string.loading_title),
                color = titleColor,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            // The 4dp gap, against 16dp above, visually groups the title with its body line.
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.loading_show_content),
                color = bodyColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
