package io.test.android

/** A bug severity's icon name suffix (ic_severity_...) and its "#RRGGBB" colour; no severity is low. */
fun severityStyle(severity: String?): Pair<String, String> = when (severity) {
    "critical" -> "severity_critical" to "#B71C1C"
    "high" -> "severity_high" to "#E65100"
    "medium" -> "severity_medium" to "#F9A825"
    else -> "severity_low" to "#2E7D32"
}
