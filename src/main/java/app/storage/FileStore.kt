package app.storage

import okio.FileSystem
import okio.Path
import okio.buffer
import okio.use

class FileStore(
  fileSystem: FileSystem,
  path: Path,
  serializer: Serializer
) : FileStoreBase(
  fileSystem = fileSystem,
  path = path,
  serializer = serializer
), Store {

  /**
   * Checks the store is open first; the handle and sink close even when serializer.write throws.
   */
  override suspend fun write(value: Any) {
    ensureOpen()
    val fileHandle = fileSystem.openReadWrite(path)
    fileHandle.use { handle ->
      // Emptied first, so a shorter value leaves no bytes of the old one behind.
      handle.resize(0)
      handle.sink().buffer().use {
        serializer.write(value, it)
        it.flush()
        handle.flush()
      }
    }
  }
}
