// Stand-in for the android-youtube-player library's player (see PlayerConstants.kt).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

interface YouTubePlayer {
    /** Loads the video and plays it from startSeconds. */
    fun loadVideo(videoId: String, startSeconds: Float)

    /** Loads the video at startSeconds without playing it. */
    fun cueVideo(videoId: String, startSeconds: Float)
}
