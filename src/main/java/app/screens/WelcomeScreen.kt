/*
 * Builds the welcome screen as layers in one Box: a looping background video, a 40% black scrim
 * over it, a language switcher pinned to the top-end corner, and a centered column with an emblem
 * card, title texts, two action buttons and a disclaimer. The two button callbacks pass straight
 * through from WelcomeScreen's caller, so navigation is decided outside this code. The switcher
 * reads the current language from Lingver on each recomposition and maps it to a flag drawable
 * through flagForLanguage. It also shares one expanded-state holder with the menu content.
 * FeatureItem lays out a title and description in one row and is exposed publicly through
 * showFeatureItem.
 */
package app.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.map.VideoPlayer
import app.ui.theme.AppColors
import app.ui.theme.ThemeColors
import com.valtavo.ralnora.R
import com.yariksoffice.lingver.Lingver

/**
 * Matches the code by exact, case-sensitive string equality. Any code not listed, such as "en",
 * "es", "FR" or an empty string, falls through to the English flag. The "ja" code maps to flag_jp,
 * not to a drawable named after the code.
 */
fun flagForLanguage(code: String): Int {
    return when (code) {

        "fr" -> R.drawable.flag_fr
        "de" -> R.drawable.flag_de
        "ja" -> R.drawable.flag_jp
        else -> R.drawable.flag_en
    }
}

@Composable
fun WelcomeScreen(
    onSignInClick: () -> Unit,
    onGetStartedClick: () -> Unit
) {
    val context = LocalContext.current
    // remember with no keys builds the URI once and keeps it across recompositions. The
    // android.resource scheme plus the package name points at the raw resource bundled with the
    // app.
    val videoUri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/background_video")
    }
    // The Unit key makes this effect run once, when the screen enters composition. Later
    // recompositions do not run it again.
    LaunchedEffect(Unit) {
        ApplySavedLocaleAction(context)
    }
    Box(modifier = Modifier.fillMaxSize()) {
        VideoPlayer(
            modifier = Modifier.fillMaxSize(),
            uri = videoUri.toString(),
            autoPlay = true,
            repeat = true,
            fullScreen = false
        )
        // Later children of a Box draw on top, so this scrim sits over the video and under the
        // text that follows.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
        )
        // windowInsetsPadding comes before padding, so the 16 dp offset is measured from the inner
        // edge of the system bars. It is not measured from the raw screen corner.
        LanguageSwitcherDropdown(
            visible = true,
            context = context,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(top = 16.dp, end = 16.dp)
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Card(
                modifier = Modifier.size(120.dp),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.cardColor.copy(alpha = 0.9f))
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text("🛡️", fontSize = 48.sp)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.welcome_hero_title),
                style = MaterialTheme.typography.headlineLarge,
                color = AppColors.textPrimary,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.welcome_hero_subtitle),
                style = MaterialTheme.typography.titleMedium,
                color = AppColors.textPrimary.copy(alpha = 0.9f),
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
            // The 56 dp gap is the largest in the column and sets the buttons apart from the title
            // texts above them.
            Spacer(modifier = Modifier.height(56.dp))

            ThemeColors.PrimaryButton(
                onClick = onGetStartedClick,
                text = stringResource(R.string.welcome_get_started_button)
            )

            Spacer(modifier = Modifier.height(16.dp))

            ThemeColors.SecondaryButton(
                onClick = onSignInClick,
                text = stringResource(R.string.auth_sign_in_link)
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.welcome_disclaimer),
                style = MaterialTheme.typography.bodySmall,
                color = AppColors.textPrimary.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        }
    }
}

@Composable
private fun LanguageSwitcherDropdown(
    visible: Boolean,
    context: Context,
    modifier: Modifier = Modifier
) {
    // The same state holder is opened by the icon button and closed on dismissal. It is also
    // passed into LanguageMenuContent, which can therefore read or change it.
    val isExpanded = remember { mutableStateOf(false) }
    // This value is not remembered, so each recomposition reads Lingver again. The flag and the
    // current-language argument then follow its latest value.
    val currentLanguage = Lingver.getInstance().getLanguage()

    // Language code paired with its display label
    val languages = listOf(
        Pair("en", context.getString(R.string.lang_english)),
        Pair("ja", context.getString(R.string.lang_japanese)),
        Pair("de", context.getString(R.string.lang_german)),
        Pair("fr", context.getString(R.string.lang_franch))
    )

    // For example, if Lingver reports "de", this yields flag_de. For "it", it yields flag_en.
    val flagResId = flagForLanguage(currentLanguage)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {

        IconButton(
            onClick = { isExpanded.value = true },
            modifier = Modifier.size(44.dp)
        ) {
            LanguageDropdownContent(flagResId, true)
        }
        DropdownMenu(
            expanded = isExpanded.value,
            onDismissRequest = { isExpanded.value = false },
            modifier = Modifier.background(Color(0xFF2A2A2A))
        ) {
            // with makes the LanguageMenuContent instance the receiver, so Content() is called on
            // it inside the DropdownMenu's content scope. It gets the language pairs, the current
            // code, the context and the shared expanded state.
            with(LanguageMenuContent(languages, currentLanguage, context, isExpanded)) { Content() }
        }
    }
}

@Composable
private fun FeatureItem(title: String, description: String) {
    // The Row does not wrap, so the description gets only the width left after the title and its
    // 16 dp end padding.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = title,
            color = AppColors.textPrimary,
            fontSize = 24.sp,
            modifier = Modifier.padding(end = 16.dp)
        )
        Text(
            text = description,
            style = MaterialTheme.typography.bodyLarge,
            color = AppColors.textPrimary.copy(alpha = 0.9f)
        )
    }
}

/** Java facade of FeatureItem (ComposableWrapper kind 1). */
@Composable
fun showFeatureItem(title: String, description: String) = FeatureItem(title, description)
