// Stand-in for CameraX (androidx.camera:camera-core), which Maven Central doesn't serve and which
// needs a camera device: only the members the app calls. The device is ProcessCameraProvider's
// showFrame, through which a run hands the bound analyzers what the camera sees.
package androidx.camera.core

import java.nio.ByteBuffer
import java.util.concurrent.Executor

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(1)
    }
}

interface UseCase

/** A camera frame: its planes, of which the first holds the luminance bytes row by row. */
interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val planes: Array<PlaneProxy>

    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
    }
}

class Preview private constructor() : UseCase {
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor() : UseCase {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    /** Hands a frame to the analyzer on its executor. */
    fun deliver(image: ImageProxy) {
        val analyzer = analyzer ?: return
        executor?.execute { analyzer.analyze(image) }
    }

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}
