/*
 * Draws a fixed string as Material 3 text with 16 dp padding, the colour scheme's onErrorContainer
 * colour and the bodyMedium style, packaged as a composable content function.
 */
package app.screens;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

// Text content lambda of SpeedTestScreen
public final class ErrorTextContent implements kotlin.jvm.functions.Function2 {
    public final String text;

    public ErrorTextContent(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unboxes the flags, delegates to the typed overload, then returns Unit as Function2
        // requires.
        invoke((Composer) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int changed) {
        // Drawing is skipped only when the low two bits of changed equal 2 and the composer allows
        // skipping. Any other flag value, such as 0, forces the text to be emitted.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            // Trace start and trace end sit under the same isTraceInProgress check, so a section
            // is opened and closed only when tracing is on.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1212952371, changed, -1, "com.valtavo.ralnora.screens.SpeedTestScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SpeedTestScreen.kt:397)");
            }
            Modifier modifierErrorText = PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl((float) 16));
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            int i2 = MaterialTheme.$stable;
            TextKt.Text__4IGK_g(this.text, modifierErrorText, materialTheme.getColorScheme(composer, i2).getOnErrorContainer_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme.getTypography(composer, i2).getBodyMedium(), composer, 48, 0, 65528);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}
