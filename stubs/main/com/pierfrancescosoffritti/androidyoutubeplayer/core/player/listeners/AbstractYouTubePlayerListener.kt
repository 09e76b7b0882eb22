// Stand-in for the android-youtube-player library's player listener (see ../PlayerConstants.kt).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/**
 * Has only three of the real listener's callbacks; onError and the others are absent.
 */
abstract class AbstractYouTubePlayerListener {
    open fun onReady(youTubePlayer: YouTubePlayer) = Unit
    open fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) = Unit
    open fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) = Unit
}
