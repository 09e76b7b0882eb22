// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle); see
// androidx/camera/core/CameraX.kt.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /**
     * Returns nothing, unlike CameraX, whose bindToLifecycle returns the bound Camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase) {
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) bound += useCases
    }

    fun unbindAll() = bound.clear()

    /** The camera sees this frame: each bound analysis gets it. */
    fun showFrame(image: ImageProxy) = bound.filterIsInstance<ImageAnalysis>().forEach { it.deliver(image) }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Done(instance)
    }

    /**
     * Complete from the start: get never blocks and addListener runs the listener at once, whereas
     * CameraX's future completes only after initialization.
     */
    private class Done<T>(private val value: T) : ListenableFuture<T> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun get() = value
        override fun get(timeout: Long, unit: TimeUnit) = value
    }
}
