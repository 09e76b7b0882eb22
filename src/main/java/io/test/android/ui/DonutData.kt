package io.test.android.ui

import chart.DonutSlice
import io.test.android.data.model.TesterActivityData

/**
 * Carries the donut slices and the content label for the activity chart.
 */
data class DonutData(
	val slices: List<DonutSlice> = emptyList(),
	val contentLabel: String = "",
) {
	/**
	 * Sum of slice counts. It is computed once at construction, because slices is a read-only val.
	 */
	val sliceTotal: Int = slices.sumOf { it.count }

	companion object {
		/**
		 * Maps a list of activity data items into donut chart sweep segments scaled so they sum to 360°.
		 * The first slice starts at 270° (top of the circle); an empty list is returned when the total count is zero.
		 *
		 * @param activities Activity items to include.
		 */
		fun buildSlices(activities: List<TesterActivityData>): List<DonutSlice> {
			val segments = mutableListOf<DonutSlice>()
			val total = activities.sumOf { it.totalCount }
			// A zero total returns no slices, which avoids dividing by zero.
			if (total > 0) {
				var currentStartAngle = 270f
				for (activity in activities) {
					// Counts 1 and 3 give sweeps of 90° and 270°. Start angles are never wrapped,
					// so later slices can start past 360°.
					val segmentSweep = activity.totalCount * 360f / total
					val segment = DonutSlice(
						activity.name,
						activity.totalCount,
						currentStartAngle,
						segmentSweep,
						activity.activityColor,
					)
					currentStartAngle += segment.sweepAngle
					segments.add(segment)
				}
			}
			return segments
		}
	}
}
