package app.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

// Text of one language entry; bold when it matches the current language code
class LanguageOptionText(val label: String, val currentLanguageCode: String, val itemLanguageCode: String) {
    /**
     * Codes are compared exactly and case-sensitively; only the matching entry is bold, and the
     * text is white in every theme.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = label,
            color = Color.White,
            fontWeight = if (currentLanguageCode == itemLanguageCode) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
