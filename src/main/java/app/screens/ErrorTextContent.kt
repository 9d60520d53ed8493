package app.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Kotlin form of ErrorTextContent.java (its Text call has a mangled name): the speed test's error
 * text, 16 dp padding, onErrorContainer colour, bodyMedium.
 */
class ErrorTextContent(val text: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = text,
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
