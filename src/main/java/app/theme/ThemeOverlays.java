/*
 * Builds a themed Context for a view from its attributes. It wraps the given context in a theme
 * overlay read from styleAttrs and layers a further style on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969901};
    public static final int[] styleAttrs = {2130969447};

    // Wraps the context in the overlay theme unless it already carries that theme
    public static Context createThemedContext(Context context, AttributeSet attributeSet, int i, int i2) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleAttrs, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();

        boolean z = false;
        // If the context is already wrapped with the same theme, the original is returned so
        // overlays do not stack.
        if ((context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == resourceId) {
            z = true;
        }

        // A resource id of 0 means no overlay was set, and the original context is returned.
        if (resourceId != 0 && !z) {
            ContextThemeWrapper themeContextWrapper = new ContextThemeWrapper(context, resourceId);
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, themeAttrs);
            int resourceId2 = obtainStyledAttributes2.getResourceId(0, 0);
            int resourceId3 = obtainStyledAttributes2.getResourceId(1, 0);
            obtainStyledAttributes2.recycle();
            // android:theme at index 0 wins; the second attribute is used only when it is absent.
            if (resourceId2 == 0) {
                resourceId2 = resourceId3;
            }
            if (resourceId2 != 0) {
                themeContextWrapper.getTheme().applyStyle(resourceId2, true);
            }
            return themeContextWrapper;
        }
        return context;
    }
}
