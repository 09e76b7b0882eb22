package app.util

import android.content.Context
import android.net.Uri
import java.io.File

object UriFileUtils {
    /** Copies the content behind uri into a new file in the cache; null when it cannot be read. */
    fun copyToFile(uri: Uri, context: Context): File? = try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            File.createTempFile("upload_", ".jpg", context.cacheDir).also { file ->
                file.outputStream().use { input.copyTo(it) }
            }
        }
    } catch (e: Exception) {
        null
    }
}
