// Stand-in for the android-youtube-player library's player options (see ../PlayerConstants.kt).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options

/**
 * The builder offers only four of the real one's settings; rel, for example, is absent.
 */
class IFramePlayerOptions private constructor(val options: Map<String, Int>) {
    class Builder {
        private val options = mutableMapOf<String, Int>()
        fun autoplay(autoplay: Int) = apply { options["autoplay"] = autoplay }
        fun controls(controls: Int) = apply { options["controls"] = controls }
        fun ccLoadPolicy(ccLoadPolicy: Int) = apply { options["cc_load_policy"] = ccLoadPolicy }
        fun fullscreen(fullscreen: Int) = apply { options["fs"] = fullscreen }
        fun build() = IFramePlayerOptions(options)
    }
}
