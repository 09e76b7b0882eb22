/*
 * Plays one YouTube video in a player that can go fullscreen, starting from a video id, second and
 * player state read from the launching intent, and returns the latest values to the caller on
 * back. onCreateContent fills three fields from the extras, registers the back callback, then
 * initializes the player by hand. The player listener keeps currentSecond and playerState current,
 * and onReady uses them to decide between loading and cueing. The fullscreen listener swaps the
 * player view for the view the library supplies, shown in a separate container.
 */
package io.test.android.courses

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import base.BaseActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import io.test.android.databinding.YoutubeFullscreenBinding
import viewmodel.YoutubeFullscreenViewModel

class YoutubeFullscreenActivity : BaseActivity<YoutubeFullscreenViewModel>(
    YoutubeFullscreenViewModel::class
) {

    companion object

    /**
     * Stays empty when the intent has no id, and is passed as given to loadVideo or cueVideo.
     */
    private var videoId = ""
    private var currentSecond = 0f
    /**
     * Stays UNKNOWN until the intent or the player supplies a state, which makes onReady cue from
     * zero.
     */
    private var playerState = PlayerConstants.PlayerState.UNKNOWN

    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {

            // Sends the same three keys the activity reads with result code 9876, so the caller
            // can restore its own player. setResult runs before finish so the result is delivered.
            override fun handleOnBackPressed() {
                Intent().also {
                    it.putExtra("key_video_id", videoId)
                    it.putExtra("key_video_state", playerState)
                    it.putExtra("key_video_second", currentSecond)
                    setResult(9876, it)
                }
                finish()
            }
        }

    override val binding: YoutubeFullscreenBinding by lazy(LazyThreadSafetyMode.NONE) {
        YoutubeFullscreenBinding.inflate(layoutInflater)
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        videoId = intent?.getStringExtra("key_video_id") ?: ""
        currentSecond = intent?.getFloatExtra("key_video_second", 0f) ?: 0f
        // as? gives null for a missing or non-PlayerState extra, which falls back to UNKNOWN.
        playerState = intent?.getSerializableExtra("key_video_state") as? PlayerConstants.PlayerState
            ?: PlayerConstants.PlayerState.UNKNOWN

        onBackPressedDispatcher.addCallback(backPressedCallback)

        val options = IFramePlayerOptions.Builder()
            .autoplay(0)
            .controls(1)
            .ccLoadPolicy(1)
            .fullscreen(1)
            .build()

        // Turned off so initialize can be called with the custom options below.
        binding.youtubePlayerView.enableAutomaticInitialization = false
        binding.youtubePlayerView.addFullscreenListener(object : FullscreenListener {

            override fun onEnterFullscreen(
                fullscreenView: View,
                exitFullscreen: () -> Unit,
            ) {
                binding.youtubePlayerView.visibility = View.GONE
                binding.fullScreenViewContainer.visibility = View.VISIBLE
                binding.fullScreenViewContainer.addView(fullscreenView)
            }

            override fun onExitFullscreen() {
                binding.youtubePlayerView.visibility = View.VISIBLE
                binding.fullScreenViewContainer.visibility = View.GONE
                // Clearing the container means a later fullscreen entry does not stack a second
                // view.
                binding.fullScreenViewContainer.removeAllViews()
            }
        })
        binding.youtubePlayerView.initialize(object : AbstractYouTubePlayerListener() {

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                currentSecond = second
            }

            override fun onReady(youTubePlayer: YouTubePlayer) {
                when (playerState) {
                    // Example: PLAYING at 42.5 loads and plays from 42.5, while PAUSED at 42.5
                    // only cues there. Any other state cues from 0 and ignores the passed second.
                    PlayerConstants.PlayerState.PLAYING -> youTubePlayer.loadVideo(videoId, currentSecond)
                    PlayerConstants.PlayerState.PAUSED -> youTubePlayer.cueVideo(videoId, currentSecond)
                    else -> youTubePlayer.cueVideo(videoId, 0f)
                }
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                playerState = state
            }
        }, options)
        // Registers the player view as an observer, so it receives this activity's lifecycle
        // events.
        lifecycle.addObserver(binding.youtubePlayerView)
    }

    override fun observeViewModel(viewModel: YoutubeFullscreenViewModel) {
        // Nothing to observe on this screen.
    }
}
