/*
 * Composable body of the app's root screen. It draws the auth navigation graph, then at most one
 * update dialog chosen from the current UpdateState. Each callback handed to a child is built
 * once, cached in the composer, and rebuilt only when the values it captures change. The update
 * state is read from the State passed in on every composition, so a change in it redraws the
 * matching dialog: disconnecting, update available, download progress, ready to install or error.
 * Any other state draws no dialog.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.navigation.NavHostController;

import app.auth.navigation.AuthNavigationKt;
import app.update.DownloadProgress;
import app.update.InstallDisconnecting;
import app.update.ReadyToInstall;
import app.update.UpdateAvailable;
import app.update.UpdateError;
import app.update.UpdateManager;
import app.update.UpdateState;
import com.valtavo.ralnora.MainActivity;

import java.util.List;

public final class VpnAppContent implements kotlin.jvm.functions.Function2 {
    /**
     * $content and $updateNavController are passed straight through to AuthNavigation.
     */
    public final kotlin.jvm.functions.Function2 $content;
    public final Context $context;
    public final boolean $darkTheme;
    public final NavHostController $navController;
    public final MainActivity $this_VPNApp;
    public final State $uiState$delegate;
    public final MutableState $updateDialogShown$delegate;
    public final kotlin.jvm.functions.Function0 $updateNavController;
    public final UpdateManager $viewModel;
    /**
     * $vpnIsOn is captured by the cached ConditionalAction for AuthNavigation, while
     * $vpnIsOn$inlined decides whether the update-available dialog may show. They come from
     * separate constructor arguments.
     */
    public final boolean $vpnIsOn;
    public final boolean $vpnIsOn$inlined;
    /**
     * The scope in which the update-available dialog's id 0 callback launches its task.
     */
    public final kotlinx.coroutines.CoroutineScope $scope;

    /**
     * Takes its arguments in a different order from the field list, and each one is stored as is.
     */
    public VpnAppContent(NavHostController navHostController, boolean z, boolean z2, kotlin.jvm.functions.Function2 composableContent, kotlin.jvm.functions.Function0 composeAction, boolean z3, UpdateManager updateManager, kotlinx.coroutines.CoroutineScope coroutineScope, Context context, MainActivity mainActivity, MutableState mutableState, State state) {
        this.$navController = navHostController;
        this.$darkTheme = z;
        this.$vpnIsOn = z2;
        this.$content = composableContent;
        this.$updateNavController = composeAction;
        this.$vpnIsOn$inlined = z3;
        this.$viewModel = updateManager;
        this.$scope = coroutineScope;
        this.$context = context;
        this.$this_VPNApp = mainActivity;
        this.$updateDialogShown$delegate = mutableState;
        this.$uiState$delegate = state;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int i) {
        // Skips the whole body when the changed mask shows no new input and skipping is allowed,
        // so the trace pair below is not emitted either.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1186959723, i, -1, "com.valtavo.ralnora.VPNApp.<anonymous> (MainActivity.kt:483)");
            }
            // Replace groups with fixed keys keep each cached slot at a stable place, so
            // rememberedValue reads back the object stored by the previous composition.
            composer.startReplaceGroup(-1633490746);
            MutableState mutableState = this.$updateDialogShown$delegate;
            boolean z = this.$vpnIsOn;
            boolean changed = composer.changed(z);
            Object rememberedValue = composer.rememberedValue();
            // The cached callback is reused unless $vpnIsOn changed or the slot is still empty on
            // first composition. Example: the VPN going from off to on builds a new
            // ConditionalAction that captures true.
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ConditionalAction(0, mutableState, z);
                composer.updateRememberedValue(rememberedValue);
            }
            kotlin.jvm.functions.Function0 composeAction = (kotlin.jvm.functions.Function0) rememberedValue;
            composer.endReplaceGroup();
            composer.startReplaceGroup(5004770);
            NavHostController navHostController = this.$navController;
            // changedInstance compares by identity, so a different NavHostController object
            // replaces the cached NavigationAction.
            boolean changedInstance = composer.changedInstance(navHostController);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = new NavigationAction(navHostController, 0);
                composer.updateRememberedValue(rememberedValue3);
            }
            kotlin.jvm.functions.Function0 composeAction2 = (kotlin.jvm.functions.Function0) rememberedValue3;
            composer.endReplaceGroup();
            // AuthNavigation is drawn on every composition, before any update dialog, so the
            // dialog logic below never hides it.
            AuthNavigationKt.AuthNavigation(this.$navController, this.$darkTheme, composeAction, this.$content, this.$updateNavController, composeAction2, composer, 0, 0);
            // Reading the State here subscribes this composition to it, so any later change
            // recomposes this body.
            UpdateState updateState = (UpdateState) this.$uiState$delegate.getValue();
            boolean darkTheme = this.$darkTheme;
            if (updateState instanceof InstallDisconnecting) {
                composer.startReplaceGroup(-250763638);
                String str = ((InstallDisconnecting) updateState).message;
                composer.startReplaceGroup(1793028503);
                // A disconnecting state that has no message of its own falls back to a string
                // resource.
                if (str == null) {
                    str = StringResources_androidKt.stringResource(2131952854, composer, 0);
                }
                composer.endReplaceGroup();
                VpnAppDialogs.showDisconnectingForUpdateDialog(str, darkTheme, composer, 0);
                composer.endReplaceGroup();
            } else {
                boolean z3 = updateState instanceof UpdateAvailable;
                UpdateManager updateManager = this.$viewModel;
                if (z3) {
                    composer.startReplaceGroup(-250435937);
                    // No update-available dialog is drawn while $vpnIsOn$inlined is true. The
                    // state stays UpdateAvailable, so the dialog can appear once that flag turns
                    // false.
                    if (!this.$vpnIsOn$inlined) {
                        // A missing key reads as 0, so the first check passes for any current
                        // clock. Example: if the key holds 1000000 and now is 44000000, the gap is
                        // 43000000, short of the limit, and nothing is drawn.
                        long j = updateManager.prefs.getLong("last_update_modal_shown_ms", 0L);
                        // The update dialog is shown at most once every 12 hours.
                        if (System.currentTimeMillis() - j >= 43200000L) {
                            composer.startReplaceGroup(5004770);
                            boolean changedInstance2 = composer.changedInstance(updateManager);
                            Object rememberedValue4 = composer.rememberedValue();
                            if (changedInstance2 || rememberedValue4 == Composer.Companion.getEmpty()) {
                                rememberedValue4 = new RecordModalShownEffect(updateManager, null);
                                composer.updateRememberedValue(rememberedValue4);
                            }
                            kotlin.jvm.functions.Function2 recordModalShown = (kotlin.jvm.functions.Function2) rememberedValue4;
                            composer.endReplaceGroup();
                            // With a constant key, the effect runs once each time this branch
                            // enters composition and stops if the branch leaves.
                            EffectsKt.LaunchedEffect("record-modal-shown", recordModalShown, composer, 6);
                            UpdateAvailable updateAvailable = (UpdateAvailable) updateState;
                            String str2 = updateAvailable.versionName;
                            List list = updateAvailable.releaseNotes;
                            composer.startReplaceGroup(-1746271574);
                            kotlinx.coroutines.CoroutineScope coroutineScope = this.$scope;
                            boolean changedInstance3 = composer.changedInstance(coroutineScope);
                            Context context = this.$context;
                            // Bitwise or makes all three checks run, so each slot is recorded
                            // every time, and a new scope, context or manager rebuilds the install
                            // callback.
                            boolean changedInstance4 = changedInstance3 | composer.changedInstance(context) | composer.changedInstance(updateManager);
                            Object rememberedValue5 = composer.rememberedValue();
                            if (changedInstance4 || rememberedValue5 == Composer.Companion.getEmpty()) {
                                rememberedValue5 = new ContextLaunchAction(coroutineScope, context, updateManager, 0);
                                composer.updateRememberedValue(rememberedValue5);
                            }
                            kotlin.jvm.functions.Function0 composeAction3 = (kotlin.jvm.functions.Function0) rememberedValue5;
                            composer.endReplaceGroup();
                            composer.startReplaceGroup(-1633490746);
                            // composer.changed compares the state by equality, so a new
                            // UpdateAvailable with equal fields keeps the cached SwitchLambda.
                            boolean changedInstance5 = composer.changed(updateState) | composer.changedInstance(updateManager);
                            Object rememberedValue6 = composer.rememberedValue();
                            if (changedInstance5 || rememberedValue6 == Composer.Companion.getEmpty()) {
                                rememberedValue6 = new SwitchLambda(0, (UpdateAvailable) updateState, updateManager);
                                composer.updateRememberedValue(rememberedValue6);
                            }
                            kotlin.jvm.functions.Function0 composeAction4 = (kotlin.jvm.functions.Function0) rememberedValue6;
                            composer.endReplaceGroup();
                            // The dialog receives the id 0 ContextLaunchAction and the
                            // SwitchLambda built from this state as its two callbacks.
                            VpnAppDialogs.showUpdateAvailableDialog(str2, updateAvailable.sizeBytes, list, updateAvailable.forceUpdate, this.$darkTheme, composeAction3, composeAction4, composer, 0);
                        }
                    }
                    composer.endReplaceGroup();
                } else if (updateState instanceof DownloadProgress) {
                    composer.startReplaceGroup(-248433709);
                    DownloadProgress downloadProgress = (DownloadProgress) updateState;
                    int i2 = downloadProgress.percent;
                    // The progress values are handed to the dialog exactly as the state holds
                    // them.
                    VpnAppDialogs.showDownloadProgressDialog(i2, downloadProgress.downloadedBytes, downloadProgress.totalBytes, this.$darkTheme, composer, 0);
                    composer.endReplaceGroup();
                } else if (updateState instanceof ReadyToInstall) {
                    composer.startReplaceGroup(-248094042);
                    String str3 = ((ReadyToInstall) updateState).apkPath;
                    composer.startReplaceGroup(-1746271574);
                    boolean changedInstance6 = composer.changedInstance(updateManager) | composer.changed(updateState);
                    MainActivity mainActivity = this.$this_VPNApp;
                    boolean changedInstance7 = changedInstance6 | composer.changedInstance(mainActivity);
                    Object rememberedValue7 = composer.rememberedValue();
                    if (changedInstance7 || rememberedValue7 == Composer.Companion.getEmpty()) {
                        // MultiAction with id 2 captures the manager, this ready state and the
                        // activity, and it is rebuilt when any of the three changes.
                        rememberedValue7 = new MultiAction(updateManager, (ReadyToInstall) updateState, mainActivity, 2);
                        composer.updateRememberedValue(rememberedValue7);
                    }
                    kotlin.jvm.functions.Function0 composeAction4 = (kotlin.jvm.functions.Function0) rememberedValue7;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(5004770);
                    boolean changedInstance8 = composer.changedInstance(updateManager);
                    Object rememberedValue8 = composer.rememberedValue();
                    if (changedInstance8 || rememberedValue8 == Composer.Companion.getEmpty()) {
                        // Id 0 of ActionDispatcher resets the manager's state flow to Idle.
                        rememberedValue8 = new ActionDispatcher(updateManager, 0);
                        composer.updateRememberedValue(rememberedValue8);
                    }
                    kotlin.jvm.functions.Function0 composeAction5 = (kotlin.jvm.functions.Function0) rememberedValue8;
                    composer.endReplaceGroup();
                    VpnAppDialogs.showReadyToInstallDialog(str3, darkTheme, composeAction4, composeAction5, composer, 0);
                    composer.endReplaceGroup();
                } else if (updateState instanceof UpdateError) {
                    composer.startReplaceGroup(-247335007);
                    String str4 = ((UpdateError) updateState).message;
                    composer.startReplaceGroup(5004770);
                    boolean changedInstance9 = composer.changedInstance(updateManager);
                    Object rememberedValue9 = composer.rememberedValue();
                    if (changedInstance9 || rememberedValue9 == Composer.Companion.getEmpty()) {
                        // Id 1 also resets the state to Idle. The ready and error branches each
                        // cache their own instance in separate slots.
                        rememberedValue9 = new ActionDispatcher(updateManager, 1);
                        composer.updateRememberedValue(rememberedValue9);
                    }
                    kotlin.jvm.functions.Function0 composeAction6 = (kotlin.jvm.functions.Function0) rememberedValue9;
                    composer.endReplaceGroup();
                    VpnAppDialogs.showErrorDialog(str4, darkTheme, composeAction6, composer, 0);
                    composer.endReplaceGroup();
                } else {
                    // Every other state still opens and closes an empty group, so the slot layout
                    // stays the same shape as in the other branches.
                    composer.startReplaceGroup(-247056565);
                    composer.endReplaceGroup();
                }
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Entry from the generic Function2 interface. The changed mask must arrive as a Number,
        // since it is unboxed.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }
}
