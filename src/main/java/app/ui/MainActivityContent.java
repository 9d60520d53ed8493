/*
 * Composes the main screen. It remembers two callbacks bound to the MainActivity: a DispatchLambda
 * with variant 0, used as a Function2, and a RecreateActivityAction with variant 1, used as a
 * Function0. Both go to VpnAppDialogs.VPNApp. Each callback sits in its own replace group and is
 * rebuilt only when the activity instance changes, so recomposition hands VPNApp the same objects.
 */
package app.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.valtavo.ralnora.MainActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class MainActivityContent implements Function2 {
    public final MainActivity $activity;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // Skipping here also skips VPNApp, so the app composed last time stays in place.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(749954599, i, -1, "com.valtavo.ralnora.MainActivity.onCreate.<anonymous> (MainActivity.kt:204)");
        }
        composer.startReplaceGroup(5004770);
        boolean zChangedInstance = composer.changedInstance(this.$activity);
        MainActivity activity = this.$activity;
        Object objRememberedValue = composer.rememberedValue();
        // On first composition the slot is empty, so each callback is created at least once.
        if (zChangedInstance || objRememberedValue == Composer.Companion.getEmpty()) {
            objRememberedValue = new DispatchLambda(activity, 0);
            composer.updateRememberedValue(objRememberedValue);
        }
        // The cast holds only because this slot contains what this same group stored; reordering
        // or removing a group would misalign the remembered values on later compositions.
        Function2 composableContent = (Function2) objRememberedValue;
        composer.endReplaceGroup();
        composer.startReplaceGroup(5004770);
        boolean zChangedInstance2 = composer.changedInstance(this.$activity);
        MainActivity mainActivity = this.$activity;
        Object objRememberedValue2 = composer.rememberedValue();
        if (zChangedInstance2 || objRememberedValue2 == Composer.Companion.getEmpty()) {
            objRememberedValue2 = new RecreateActivityAction(mainActivity, 1);
            composer.updateRememberedValue(objRememberedValue2);
        }
        composer.endReplaceGroup();
        VpnAppDialogs.VPNApp(composableContent, (Function0) objRememberedValue2, composer, 0, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    public MainActivityContent(MainActivity mainActivity) {
        this.$activity = mainActivity;
    }
}
