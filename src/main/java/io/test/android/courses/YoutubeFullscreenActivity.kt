package io.test.android.courses

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import base.BaseActivity
import databinding.YoutubeFullscreenBinding
import viewmodel.YoutubeFullscreenViewModel

class YoutubeFullscreenActivity : BaseActivity<YoutubeFullscreenViewModel>(
    YoutubeFullscreenViewModel::class
) {

    companion object

    private var videoId = ""
    private var currentSecond = 0f
    private var playerState = n7.d_2.UNKNOWN

    /**
     * Enabled from the start, so every back press hands the result to the caller before finishing.
     */
    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                Intent().also {
                    it.putExtra("key_video_id", videoId)
                    it.putExtra("key_video_state", playerState)
                    it.putExtra("key_video_second", currentSecond)
                    // The caller gets back the same three keys it sent, holding the last reported
                    // position and state, under result code 9876.
                    setResult(9876, it)
                }
                finish()
            }
        }

    override val binding: YoutubeFullscreenBinding by lazy(LazyThreadSafetyMode.NONE) {
        YoutubeFullscreenBinding.inflate(layoutInflater)
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // Missing extras fall back to an empty id, second 0 and UNKNOWN state.
        videoId = intent?.getStringExtra("key_video_id") ?: ""
        currentSecond = intent?.getFloatExtra("key_video_second", 0f) ?: 0f
        playerState = intent?.getSerializableExtra("key_video_state") as? n7.d_2
            ?: n7.d_2.UNKNOWN

        onBackPressedDispatcher.addCallback(backPressedCallback)

        val options = p7.a_2.a_3()
            .c(0)
            .f(1)
            .e(1)
            .h(1)
            .d()

        // Automatic setup is off so the player starts only through the call below that passes
        // these options.
        binding.youtubePlayerView.enableAutomaticInitialization = false
        binding.youtubePlayerView.c(object : o7.b_2 {

            override fun a(
                fullscreenView: View,
                exitFullscreen: () -> Unit,
            ) {
                binding.youtubePlayerView.visibility = View.GONE
                binding.fullScreenViewContainer.visibility = View.VISIBLE
                binding.fullScreenViewContainer.addView(fullscreenView)
            }

            override fun b() {
                binding.youtubePlayerView.visibility = View.VISIBLE
                binding.fullScreenViewContainer.visibility = View.GONE
                binding.fullScreenViewContainer.removeAllViews()
            }
        })
        binding.youtubePlayerView.f(object : o7.a_2() {

            override fun c(youTubePlayer: n7.e_2, second: Float) {
                currentSecond = second
            }

            override fun i(youTubePlayer: n7.e_2) {
                // Only PLAYING and PAUSED resume at the saved second. Any other state, including
                // UNKNOWN from a missing extra, starts at 0.
                when (playerState) {
                    n7.d_2.PLAYING -> youTubePlayer.d(videoId, currentSecond)
                    n7.d_2.PAUSED -> youTubePlayer.b(videoId, currentSecond)
                    else -> youTubePlayer.b(videoId, 0f)
                }
            }

            override fun j(youTubePlayer: n7.e_2, state: n7.d_2) {
                playerState = state
            }
        }, options)
        lifecycle.addObserver(binding.youtubePlayerView)
    }

    override fun observeViewModel(viewModel: YoutubeFullscreenViewModel) {
        // Nothing to observe on this screen.
    }
}
