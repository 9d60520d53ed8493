/*
 * Captures every argument of one BlockingPage call so that the page can be drawn again later.
 * Calling it with a Composer invokes BlockingPageScreenKt.BlockingPage again with the stored
 * title, message, action label, flag and three callbacks.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ComposableCallback implements kotlin.jvm.functions.Function2 {
    public final String $actionLabel;
    /**
     * The flag and the three callbacks are only stored and passed through. Nothing in this class
     * reads or calls them.
     */
    public final boolean $actionRequired;
    public final String $message;
    public final kotlin.jvm.functions.Function0 $onClick;
    public final kotlin.jvm.functions.Function0 $onDismiss;
    public final kotlin.jvm.functions.Function0 $onLongClick;
    public final String $title;
    /**
     * The changed mask captured from the caller at construction.
     */
    public final int $$changed;

    /**
     * Arguments arrive as title, message, action label, flag, then the click, long-click and
     * dismiss callbacks, and last the mask. Each is stored unchanged.
     */
    public ComposableCallback(String title, String str, String str2, boolean z, kotlin.jvm.functions.Function0 composeAction, kotlin.jvm.functions.Function0 composeAction2, kotlin.jvm.functions.Function0 composeAction3, int i2) {
        this.$title = title;
        this.$message = str;
        this.$actionLabel = str2;
        this.$actionRequired = z;
        this.$onClick = composeAction;
        this.$onLongClick = composeAction2;
        this.$onDismiss = composeAction3;
        this.$$changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The second argument is only cast-checked, and a null or non-Integer throws. The captured
        // $$changed is passed with the force bit set instead of the incoming int.
        BlockingPageScreenKt.BlockingPage(this.$title, this.$message, this.$actionLabel, this.$actionRequired, this.$onClick, this.$onLongClick, this.$onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return kotlin.Unit.INSTANCE;
    }
}
