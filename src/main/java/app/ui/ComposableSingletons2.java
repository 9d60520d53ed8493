/*
 * Holds three composable lambdas as static singletons. Each wraps one stateless button-content
 * object under a fixed key, so they are built once when the class loads and reused by every
 * composition.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons2 {
    /**
     * The false argument creates the lambda as untracked, so no recomposition scope is recorded
     * for it.
     */
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-1120981859, false, BackToSafetyButtonContent.INSTANCE);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(2125168954, false, DismissButtonContent.INSTANCE);
    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(1974096938, false, ReportIssueButtonContent.INSTANCE);
}
