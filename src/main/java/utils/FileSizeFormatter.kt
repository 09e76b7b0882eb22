package utils

/** A file size for people: bytes, KB or MB. */
object FileSizeFormatter {
    fun format(size: Long): String = when {
        size < 1024 -> "$size B"
        size < 1024 * 1024 -> "${size / 1024} KB"
        else -> String.format("%.1f MB", size / (1024.0 * 1024.0))
    }
}
