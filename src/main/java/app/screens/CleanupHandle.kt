package app.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * What a lifecycle DisposableEffect returns (SwitchLambda1 kind 5): on dispose the observer the
 * effect added is removed from the owner again. [kind] is carried as the caller gives it.
 */
class CleanupHandle(
    val kind: Int,
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
