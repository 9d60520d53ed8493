/*
 * Holds thirteen shared ComposableLambda instances, each wrapping a fixed singleton block from
 * this package, so buttons and screens reuse one object instead of allocating a lambda on every
 * composition. All of them are created when the class is first loaded, and that also loads every
 * block class they reference.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    /**
     * The false argument turns tracking off; these instances are never given a new block after
     * class initialisation, so there is nothing to invalidate.
     */
    public static final ComposableLambda contentLambdaA = ComposableLambdaKt.composableLambdaInstance(1588395946, false, EmptyComposableLambda.INSTANCE);
    public static final ComposableLambda contentLambdaB = ComposableLambdaKt.composableLambdaInstance(-1390695547, false, DeviceController.instance);
    /**
     * The updateAvailable, readyToInstall and errorDialog fields supply the label slots of the
     * matching button classes in this package.
     */
    public static final ComposableLambda updateAvailableButtonLambda = ComposableLambdaKt.composableLambdaInstance(1057433192, false, UpdateAvailableButtonLabel.instance);
    public static final ComposableLambda updateAvailableTextButtonLambda = ComposableLambdaKt.composableLambdaInstance(1391444818, false, UpdateAvailableTextButtonLabel.instance);
    public static final ComposableLambda contentLambdaE = ComposableLambdaKt.composableLambdaInstance(-158679684, false, BoldTitleText.INSTANCE);
    /**
     * Wraps PlaceholderContent, which emits no UI.
     */
    public static final ComposableLambda placeholderLambda = ComposableLambdaKt.composableLambdaInstance(789960597, false, PlaceholderContent.INSTANCE);
    public static final ComposableLambda contentLambdaG = ComposableLambdaKt.composableLambdaInstance(1640922521, false, VpnManager.instance);
    public static final ComposableLambda readyToInstallButtonLambda = ComposableLambdaKt.composableLambdaInstance(1198231873, false, ReadyToInstallButtonLabel.instance);
    public static final ComposableLambda readyToInstallTextButtonLambda = ComposableLambdaKt.composableLambdaInstance(-348386350, false, ReadyToInstallTextButtonLabel.instance);
    public static final ComposableLambda contentLambdaJ = ComposableLambdaKt.composableLambdaInstance(-332805459, false, ContentJContent.instance);
    public static final ComposableLambda contentLambdaK = ComposableLambdaKt.composableLambdaInstance(-625191284, false, ContentKContent.instance);
    public static final ComposableLambda errorDialogButtonLambda = ComposableLambdaKt.composableLambdaInstance(-2036763946, false, ErrorDialogButtonLabel.instance);
    public static final ComposableLambda contentLambdaM = ComposableLambdaKt.composableLambdaInstance(-775014166, false, AnalyzerScreens.instance);
}
