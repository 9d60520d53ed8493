package app.ui;

import androidx.compose.runtime.Composer;

/**
 * Captures every argument of showBlockingPage so the same call can be made again later with only a
 * Composer.
 */
public final class ComposableCallback implements w4.d {
    public final String $actionLabel;
    public final boolean $actionRequired;
    public final String $message;
    public final w4.a_2 $onClick;
    public final w4.a_2 $onDismiss;
    public final w4.a_2 $onLongClick;
    public final String $title;
    public final int $$changed;

    /**
     * Argument order matters: the three actions become onClick, onLongClick and onDismiss, in that
     * order.
     */
    public ComposableCallback(String title, String str, String str2, boolean z, w4.a_2 composeAction, w4.a_2 composeAction2, w4.a_2 composeAction3, int i2) {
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
        // $$changed is passed instead of the incoming int.
        BlockingPageScreen.showBlockingPage(this.$title, this.$message, this.$actionLabel, this.$actionRequired, this.$onClick, this.$onLongClick, this.$onDismiss, composer, this.$$changed);
        return j4.C_2.a;
    }
}
