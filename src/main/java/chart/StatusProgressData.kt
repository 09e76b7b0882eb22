package chart

import android.graphics.Paint

/** A bar's whole (total) and its coloured parts (segments), each a count with the paint it is drawn in. */
data class StatusProgressData(val total: Part = Part(), val segments: List<Part> = emptyList()) {
    data class Part(val count: Int = 0, val paint: Paint = Paint())
}
