package app.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** Leading flag of one language row of the language menu (flag drawable per flagForLanguage). */
class LanguageFlagIcon(private val languageCode: String) {
    @Composable
    fun Content() {
        Image(
            painter = painterResource(flagForLanguage(languageCode)),
            contentDescription = null,
            modifier = Modifier.size(20.dp).clip(CircleShape),
        )
    }
}
