/*
 * Static setters that each write one value on the object they are given: two set a window cutout
 * mode, and one sets the fallback line-spacing flag of a StaticLayout builder.
 */
package app.ui;

import android.text.StaticLayout;
import android.view.WindowManager;

public abstract class WindowLayoutHelper {
    public static void setCutoutAlways(WindowManager.LayoutParams layoutParams) {
        // 3 is the platform's always cutout mode.
        layoutParams.layoutInDisplayCutoutMode = 3;
    }

    public static void setFallbackLineSpacing(StaticLayout.Builder builder, boolean z) {
        builder.setUseLineSpacingFromFallbacks(z);
    }

    public static void setCutoutShortEdges(WindowManager.LayoutParams layoutParams) {
        // 1 is the platform's short-edges cutout mode.
        layoutParams.layoutInDisplayCutoutMode = 1;
    }
}
