package com.valtavo.ralnora

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric

/**
 * The application Robolectric runs in tests (it takes Test<name> of the manifest's one when the test
 * class path has it). A device installs the manifest's content providers (androidx.startup's
 * InitializationProvider, which sets WorkManager up) before Application.onCreate; Robolectric 4.18
 * does not, so this does it. androidx.startup and WorkManager keep their instances in statics, which
 * would outlive the test's Application: they are dropped first.
 */
class TestVPNApplication : VPNApplication() {
    override fun onCreate() {
        for ((owner, field) in listOf(AppInitializer::class.java to "sInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance")) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
