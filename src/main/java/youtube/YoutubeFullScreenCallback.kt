package youtube

/** Given to the host while an inline video is full screen, so that back can leave full screen. */
interface YoutubeFullScreenCallback {
    fun exitFullScreen()
}
