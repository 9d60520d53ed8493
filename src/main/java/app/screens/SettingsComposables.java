/*
 * Builds ten composable lambdas once, in the static initializer. Each one wraps a shared stateless
 * lambda under its own fixed key, with tracking off. Callers read these fields instead of creating
 * new lambdas on each composition. A lambda's number in its field name matches the order in which
 * it is built.
 */
package app.screens;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsComposables {
    public static final ComposableLambda composableLambda1;
    public static final ComposableLambda composableLambda2;
    public static final ComposableLambda composableLambda3;
    public static final ComposableLambda composableLambda4;
    public static final ComposableLambda composableLambda5;
    public static final ComposableLambda composableLambda6;
    public static final ComposableLambda composableLambda7;
    public static final ComposableLambda composableLambda8;
    public static final ComposableLambda composableLambda9;
    public static final ComposableLambda composableLambda10;

    static {
        // Each key is paired with the instance on the following line. Changing a key gives that
        // lambda a different identity in composition.
        int key = 436551843;
        boolean tracked = false;
        composableLambda1 = ComposableLambdaKt.composableLambdaInstance(key, tracked, SettingsDividerItem2.instance);
        int key2 = -1721739906;
        boolean tracked2 = false;
        composableLambda2 = ComposableLambdaKt.composableLambdaInstance(key2, tracked2, DividerLambda.INSTANCE);
        int key3 = -2044106368;
        boolean tracked3 = false;
        composableLambda3 = ComposableLambdaKt.composableLambdaInstance(key3, tracked3, SettingsDividerItem.INSTANCE);
        // This key equals the trace key used inside CopyIconContent, which links this wrapper to
        // that body.
        int key4 = 966358722;
        boolean tracked4 = false;
        composableLambda4 = ComposableLambdaKt.composableLambdaInstance(key4, tracked4, CopyIconContent.instance);
        int key5 = -133950508;
        boolean tracked5 = false;
        composableLambda5 = ComposableLambdaKt.composableLambdaInstance(key5, tracked5, CopiedTextLambda.INSTANCE);
        int key6 = -1857657078;
        boolean tracked6 = false;
        composableLambda6 = ComposableLambdaKt.composableLambdaInstance(key6, tracked6, SpacerItemLambda.INSTANCE);
        int key7 = -619852954;
        boolean tracked7 = false;
        // Some wrapped types expose their singleton as instance and others as INSTANCE. The
        // accessor must match the name each type declares.
        composableLambda7 = ComposableLambdaKt.composableLambdaInstance(key7, tracked7, SettingsSpacer.instance);
        int key8 = 968206638;
        boolean tracked8 = false;
        composableLambda8 = ComposableLambdaKt.composableLambdaInstance(key8, tracked8, SpacerItem2.instance);
        int key9 = -184291092;
        boolean tracked9 = false;
        composableLambda9 = ComposableLambdaKt.composableLambdaInstance(key9, tracked9, SpacerItem.INSTANCE);
        int key10 = -1336788822;
        boolean tracked10 = false;
        // All ten wrappers are built with tracked false, and none is reassigned after this block.
        composableLambda10 = ComposableLambdaKt.composableLambdaInstance(key10, tracked10, SpacerLambda.INSTANCE);
    }
}
