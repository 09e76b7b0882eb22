package camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView

/** The camera use cases of the QR scanner: a preview shown in the view, and frame analysis. */
class CameraConfig private constructor(val preview: Preview, val analysis: ImageAnalysis) {
    companion object {
        fun create(rotation: Int, view: PreviewView) = CameraConfig(
            preview = Preview.Builder().setTargetRotation(rotation).build()
                .also { it.setSurfaceProvider(view.surfaceProvider) },
            analysis = ImageAnalysis.Builder().setTargetRotation(rotation)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build(),
        )
    }
}
