package activity

/**
 * One count of the activity summary, with its label and "#RRGGBB" color.
 */
data class ActivityStatus(val count: Int, val name: String, val color: String)
