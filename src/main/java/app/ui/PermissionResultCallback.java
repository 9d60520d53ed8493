/*
 * An activity result callback that ignores whatever result it receives, since onActivityResult has
 * an empty body.
 */
package app.ui;

import androidx.activity.result.ActivityResultCallback;

import com.valtavo.ralnora.MainActivity;

public final class PermissionResultCallback implements ActivityResultCallback {
    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
    }
}
