/*
 * Runs under a plain Application and checks that the package name, the app_name string and that
 * string's id shared by both R classes resolve as the app code expects.
 */
package com.valtavo.ralnora;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoadAsTheCodeUsesThem() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals("com.valtavo.ralnora", context.getPackageName());
        assertEquals("Ralnora VPN", context.getString(R.string.app_name));
        // Both R classes must give app_name the same id, so code using either one finds the same
        // string.
        assertEquals(R.string.app_name, app.R.string.app_name);
    }
}
