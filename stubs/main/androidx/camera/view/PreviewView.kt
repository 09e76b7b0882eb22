// Stand-in for CameraX's PreviewView (androidx.camera:camera-view); see
// androidx/camera/core/CameraX.kt. It shows nothing: there is no camera image to draw.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val surfaceProvider = object : Preview.SurfaceProvider {}
}
