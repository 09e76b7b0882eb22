/*
 * Streams a picked file as an OkHttp request body and publishes upload progress as a percent.
 * Length and content type come from the item's metadata, and writeTo updates the progress flow as
 * it copies the file.
 */
package app.files

import app.picker.FileItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.source

@Suppress("unused")
class FileRequestBody(
    private val fileItem: FileItem
) : RequestBody() {
    private val _progress: MutableStateFlow<Int> = MutableStateFlow(
        value = 0
    )
    val progress: StateFlow<Int> = _progress.asStateFlow()

    override fun contentLength(): Long {
        return fileItem.fileMeta.size
    }

    override fun contentType(): MediaType? {
        // Returns null when the stored MIME string cannot be parsed, which leaves the body without
        // a content type.
        return fileItem.fileMeta.mimeType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        val source = fileItem.file.source()
        val fileSize = contentLength()
        val buffer = Buffer()
        var bytesWritten: Long = 0

        source.use {
            var read: Long
            // Reads at most 2048 bytes per pass until the source reports -1 at end of file.
            while (source.read(buffer, 2048L).also { read = it } != -1L) {
                sink.write(buffer, read)
                bytesWritten += read
                // Whole percent of bytes written over the reported size, e.g. 1024 of 4096 gives
                // 25; a zero size keeps progress at 0 rather than dividing by zero.
                _progress.value = if (fileSize > 0) (100 * bytesWritten / fileSize).toInt() else 0
            }
        }
    }
}
