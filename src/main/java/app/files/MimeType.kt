package app.files

/**
 * Lists the MIME types the app names, with each constant holding its type string.
 */
enum class MimeType(private val mimeType: String) {
    PNG("image/png"),
    MP4("application/mp4"),
    JPEG("image/jpeg"),
    PLAIN_TEXT("text/plain"),
    PDF("application/pdf"),
    DOC("application/msword"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    XLS("application/vnd.ms-excel"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    CSV("text/csv"),
    TEXT_CSV("text/comma-separated-values"),
    XML("application/xml"),
    TEXT_XML("text/xml"),
    OCTET_STREAM("application/octet-stream");

    companion object {
        /**
         * Rebuilt on every read, in declaration order, so "image/png" comes first and
         * "application/octet-stream" last.
         */
        val allMimeTypes: List<String>
            get() = MimeType.entries.map { it.mimeType }
    }
}
