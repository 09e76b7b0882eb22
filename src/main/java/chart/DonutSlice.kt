package chart

/** One slice of a donut chart: its activity's name and count, and where it is drawn (degrees). */
data class DonutSlice(val name: String, val count: Int, val startAngle: Float, val sweepAngle: Float, val color: Int)
