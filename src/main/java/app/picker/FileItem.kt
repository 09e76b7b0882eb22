/*
 * Pairs a file with its metadata under a random UUID id, and marks it large above 25 MiB.
 */
package app.picker

import app.files.FileMetaData
import java.io.File
import java.util.UUID

data class FileItem(
    val id: String = UUID.randomUUID().toString(),
    val file: File,
    val fileMeta: FileMetaData
) {

    companion object {
        private const val FILE_SIZE_THRESHOLD = 25L * 1024 * 1024
    }

    val isLarge
        get() = fileMeta.size > FILE_SIZE_THRESHOLD
}
