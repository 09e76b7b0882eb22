/*
 * Shows a camera preview with a QR analyzer that reports codes on a background executor. It
 * forwards only the first code while no scan is in progress. The isProcessing flag is shared
 * between the analyzer thread and the main-thread observer of the view model's scanning state. The
 * view model's results then drive navigation to LandingActivity or BannedActivity. Camera setup
 * waits until the preview view is posted, and binding happens when the provider future completes
 * on the main executor.
 */
package io.test.android.login

import utils.QrCodeAnalyzer
import android.os.Bundle
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import qrcode.QrCode
import io.test.android.profile.BannedActivity
import app.dialogs.BaseBindingActivity
import io.test.android.databinding.ScanQrBinding
import camera.CameraConfig
import login.ScanQRViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ScanQRCodeActivity : BaseBindingActivity<ScanQRViewModel, ScanQrBinding>(
    ScanQRViewModel::class,
) {

    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * Marked volatile because it is written on the main thread in onScanningChanged and on the
     * analysis thread in onQrCodesDetected.
     */
    @Volatile
    private var isProcessing: Boolean = false

    /**
     * A single thread means frames are analyzed one after another, so the check-then-set in
     * onQrCodesDetected is not run concurrently.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override val binding: ScanQrBinding by lazy(LazyThreadSafetyMode.NONE) {
        ScanQrBinding.inflate(layoutInflater)
    }

    override fun onSetup(savedInstanceState: Bundle?) {
        // Posting defers setup until the view is attached and its display can be read.
        binding.previewView.post { startCamera() }
    }

    override fun onDestroy() {
        super.onDestroy()
        analysisExecutor.shutdown()
    }

    override fun bindViewModel(viewModel: ScanQRViewModel) {
        viewModel.apply {
            landingRequested.observe(this@ScanQRCodeActivity) { onLandingRequested(it) }
            bannedRequested.observe(this@ScanQRCodeActivity) { onBannedRequested(it) }
            scanning.observe(this@ScanQRCodeActivity) { onScanningChanged(it) }
        }
    }

    private fun onLandingRequested(requested: Boolean) {
        navigateToLanding()
    }

    private fun onBannedRequested(bannedPair: Pair<Boolean, String>) {
        // In the pair, first is freeTrialUsed and second is country.
        openBannedScreen(country = bannedPair.second, freeTrialUsed = bannedPair.first)
    }

    private fun onScanningChanged(isScanning: Boolean) {
        // False from the view model reopens the gate, so the next detected code is forwarded.
        isProcessing = isScanning
    }

    private fun navigateToLanding() {
        startActivity(LandingActivity.createIntentWithExtras(this))
        finish()
    }

    private fun openBannedScreen(country: String, freeTrialUsed: Boolean) {
        // No finish here, so the scanner stays below the banned screen.
        startActivity(BannedActivity.createIntent(this, country, freeTrialUsed))
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            bindCamera(cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        var cameraProvider: ProcessCameraProvider? = null
        try {
            // Camera provider
            cameraProvider = cameraProviderFuture.get()
            // If the preview has no display, this return leaves bindCamera without binding, and
            // the camera stays off.
            val config = CameraConfig.create(
                rotation = binding.previewView.display?.rotation ?: return,
                view = binding.previewView,
            )
            config.analysis.setAnalyzer(
                analysisExecutor,
                QrCodeAnalyzer(::onQrCodesDetected),
            )
            // Clears earlier use cases first so a repeated call does not stack bindings.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                config.preview,
                config.analysis,
            )
        } catch (e: Throwable) {
            // Any failure is logged and the camera is unbound, leaving no preview or analysis.
            Log.e("CAMERA PROVIDER", e.message.orEmpty())
            cameraProvider?.unbindAll()
        }
    }

    // called on BG thread
    private fun onQrCodesDetected(qrCodes: List<QrCode>) {
        // With two codes in a frame, only the first value is sent. Later frames are ignored until
        // scanning turns false.
        if (qrCodes.isNotEmpty() && !isProcessing) {
            isProcessing = true
            viewModel.onQrDetected(qrCodes.first().value)
        }
    }
}
