/*
 * Builds the blocking page inside the composer. It reads whether night mode is on and remembers
 * three callbacks tied to the activity: BlockingPageAction variants 0 and 1 (close, or disable
 * family mode and close) and a MultiAction over title and message. It then hands them, with the
 * title, message and footer, to BlockingPageScreenKt.BlockingPage. Each callback is cached in its
 * own replace group, so recompositions pass the same objects until their inputs change.
 */
package app.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.valtavo.ralnora.BlockingPageActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class BlockingPageContent implements Function2 {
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
        // When the caller reports no changed inputs and the composer allows skipping, the whole
        // body is skipped and the last composed page stays.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(732360110, i, -1, "com.valtavo.ralnora.BlockingPageActivity.onCreate.<anonymous>.<anonymous> (BlockingPageActivity.kt:64)");
        }
        BlockingPageActivity blockingPageActivity = this.$activity;
        // True when the system night mode is on.
        boolean z = (blockingPageActivity.getResources().getConfiguration().uiMode & 48) == 32;
        composer.startReplaceGroup(5004770);
        boolean zChangedInstance = composer.changedInstance(blockingPageActivity);
        Object objRememberedValue = composer.rememberedValue();
        // A new callback is built only when the activity instance differs from the one recorded
        // last time, or when the slot is still empty on first composition.
        if (zChangedInstance || objRememberedValue == Composer.Companion.getEmpty()) {
            objRememberedValue = new BlockingPageAction(blockingPageActivity, 0);
            composer.updateRememberedValue(objRememberedValue);
        }
        Function0 composeAction = (Function0) objRememberedValue;
        composer.endReplaceGroup();
        // Each remembered value needs its own start/end pair in the same order every time, so that
        // later compositions read back the slot they wrote.
        composer.startReplaceGroup(5004770);
        boolean zChangedInstance2 = composer.changedInstance(blockingPageActivity);
        Object objRememberedValue2 = composer.rememberedValue();
        if (zChangedInstance2 || objRememberedValue2 == Composer.Companion.getEmpty()) {
            objRememberedValue2 = new BlockingPageAction(blockingPageActivity, 1);
            composer.updateRememberedValue(objRememberedValue2);
        }
        Function0 composeAction2 = (Function0) objRememberedValue2;
        composer.endReplaceGroup();
        composer.startReplaceGroup(-1746271574);
        // The third callback is also keyed on title and message because MultiAction captures both;
        // the footer is not captured, so it is not part of the key.
        boolean zChangedInstance3 = composer.changedInstance(blockingPageActivity) | composer.changed(this.$title) | composer.changed(this.$message);
        Object objRememberedValue3 = composer.rememberedValue();
        if (zChangedInstance3 || objRememberedValue3 == Composer.Companion.getEmpty()) {
            objRememberedValue3 = new MultiAction(blockingPageActivity, this.$title, this.$message, 0);
            composer.updateRememberedValue(objRememberedValue3);
        }
        composer.endReplaceGroup();
        BlockingPageScreenKt.BlockingPage(this.$title, this.$message, this.$footer, z, composeAction, composeAction2, (Function0) objRememberedValue3, composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    public BlockingPageContent(String str, String str2, String str3, BlockingPageActivity blockingPageActivity) {
        this.$title = str;
        this.$message = str2;
        this.$footer = str3;
        this.$activity = blockingPageActivity;
    }
}
