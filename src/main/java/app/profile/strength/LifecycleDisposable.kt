/*
 * Removes the stored observer from the owner's lifecycle when Compose disposes the effect that
 * returned this result.
 */
package app.profile.strength

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

internal class LifecycleDisposable(
    private val owner: LifecycleOwner,
    private val observer: ProfileLifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
