/*
 * Wraps the blocking page content in VPNTheme. Each composition builds a BlockingPageContent with
 * the same title, message, footer and activity and passes it, through rememberComposableLambda, as
 * the theme's content.
 */
package app.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.theme.VPNThemeKt;

import com.valtavo.ralnora.BlockingPageActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class BlockingPageThemedContent implements Function2 {
    public final BlockingPageActivity $activity;
    public final String $footer;
    public final String $message;
    public final String $title;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // A skipped pass also skips the theme and everything inside it, keeping the previous
        // output.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1078742225, i, -1, "com.valtavo.ralnora.BlockingPageActivity.onCreate.<anonymous> (BlockingPageActivity.kt:63)");
        }
        // rememberComposableLambda keeps one ComposableLambda across recompositions and swaps in
        // the newly built block, so VPNTheme gets a stable reference even though a new
        // BlockingPageContent is allocated each time.
        VPNThemeKt.VPNTheme(false, (Function2) ComposableLambdaKt.rememberComposableLambda(732360110, true, new BlockingPageContent(this.$title, this.$message, this.$footer, this.$activity), composer, 54), composer, 48, 1);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    public BlockingPageThemedContent(String str, String str2, String str3, BlockingPageActivity blockingPageActivity) {
        this.$title = str;
        this.$message = str2;
        this.$footer = str3;
        this.$activity = blockingPageActivity;
    }
}
