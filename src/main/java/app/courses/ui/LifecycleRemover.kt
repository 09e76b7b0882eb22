/*
 * Returned from the courses screen's DisposableEffect; when the effect leaves composition or its
 * key changes, dispose detaches the stored observer from the stored owner's lifecycle.
 */
package app.courses.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleRemover(owner: LifecycleOwner, observer: DefaultLifecycleObserver) :
    DisposableEffectResult {
    // From DisposableEffectResult interface
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }

    private val owner: LifecycleOwner = owner
    private val observer: DefaultLifecycleObserver = observer
}
