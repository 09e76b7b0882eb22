/*
 * Lets an activity pick images, videos or documents, copies each picked item into the app cache,
 * and tracks the items and their upload results in one StateFlow. The three launchers and the
 * permission helper are built as properties while the controller is constructed. The init block
 * then observes the owner's lifecycle, so ON_DESTROY calls dispose, which cancels the coroutine
 * scope and releases the helper. Every pick ends in processPickedUris, which checks the file
 * limit, copies on the IO dispatcher, appends pending entries and then swaps in each upload result
 * by matching uuid.
 */
package app.picker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.files.FileMetaData
import app.files.MimeType
import app.files.UploadFileData
import app.files.UploadStatus
import app.repository.AttachmentUploader
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * FilePickerController — owns the file picker state and logic.
 *
 * The controller:
 *  - Creates all 3 ActivityResultLaunchers
 *  - Creates and owns the PermissionRequester
 *  - Converts URIs → File
 *  - Calls the injected [AttachmentUploader]
 *  - Pushes results into the [uploadedFilesFlow] StateFlow
 */
class FilePickerController(
    private val activity: ComponentActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo,
    private val fileUploadOrigin: String = "",
    private val supportedFileTypes: List<String> = MimeType.allMimeTypes,
    private val maxFiles: Int = 1000,
    ) : LifecycleEventObserver, KoinComponent {

/**
 * Lets dispose remove the observer at most once, whether it is called directly or from ON_DESTROY.
 */
private var registered: Boolean = false

    // ── Single source of truth ────────────────────────────────────────────────
    private val _uploadedFiles = MutableStateFlow<List<UploadFileData>>(emptyList())
    /**
     * Read-only view for the UI. Every write replaces the whole list in _uploadedFiles, so
     * collectors see each change as a new list.
     */
    val uploadedFilesFlow: StateFlow<List<UploadFileData>> = _uploadedFiles.asStateFlow()

    /**
     * Logs under the FILE_PICKER tag so this line can be matched with the UNREGISTERED line in
     * dispose.
     */
    private fun registerLifecycle(){
        lifecycleOwner.lifecycle.addObserver(this)
        registered = true
        Log.d("FILE_PICKER", "REGISTERED $lifecycleOwner")

    }

    private fun notifyMaxFilesReached(){
        permissionRequester.showMaxFilesReached(maxFiles)
    }

    // ── Result callbacks ──────────────────────────────────────────────────────
    private fun onSinglePicked(uri: Uri?) {
        // A cancelled single pick yields null and is dropped; otherwise it is handled as a
        // one-item multiple pick.
        uri ?: return
        onMultiplePicked(listOf(uri))
    }

    private fun onMultiplePicked(uris: List<Uri>) {
        processPickedUris(uris)
    }

    private fun onDocumentsPicked(uris: List<Uri>) = processPickedUris(uris)

    /**
     * Returns a file in a fresh folder under cacheDir, named by a random UUID.
     */
    private fun copyUriToCache(uri: Uri, fileName: String): File {
        val inputStream = (activity.contentResolver.openInputStream(uri) ?: null)
        // Keep only the last path segment so the provider's name cannot leave the cache dir; each
        // copy gets its own folder, so files that share a name do not overwrite each other
        val outputFile = File(File(activity.cacheDir, UUID.randomUUID().toString()).apply { mkdirs() }, File(fileName).name)

        // If the resolver returns no stream, nothing is written, yet the path is still returned.
        inputStream?.use { input ->
            outputFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        return outputFile
    }

    /**
     * Takes the display name and size from the provider's first row. An empty cursor or missing
     * columns leave unknown_file and 0, and a null type becomes application/octet-stream.
     */
    private fun readFileMetadata(uri: Uri): FileMetaData {
        var fileName = "unknown_file"
        var fileSize = 0L

        activity.contentResolver.query(
            uri,
            null,
            null,
            null,
            null
        )?.use { cursor ->

            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)

                // getColumnIndex returns -1 when the provider lacks the column, so each read is
                // guarded.
                if (nameIndex >= 0) {
                    fileName = cursor.getString(nameIndex)
                }

                if (sizeIndex >= 0) {
                    fileSize = cursor.getLong(sizeIndex)
                }
            }
        }

        val mimeType =
            activity.contentResolver.getType(uri)
                ?: "application/octet-stream"

        return FileMetaData(
            name = fileName,
            size = fileSize,
            mimeType = mimeType
        )
    }


    // ── Core processing ───────────────────────────────────────────────────────
    private fun processPickedUris(uris: List<Uri>) {
        // ✅ Enforce max file limit before processing
        val activeFiles = _uploadedFiles.value
            .filter { it.status != UploadStatus.DELETED }
        // DELETED entries do not count. Example: with maxFiles 1000, 998 active entries and 3
        // picked URIs give 1001, so nothing is copied and the limit message is shown; the whole
        // pick is refused, not trimmed.
        if (activeFiles.size + uris.size > maxFiles) {
            notifyMaxFilesReached()
            return
        }
        // The scope runs on Main.immediate, so the list writes after withContext happen on the
        // main thread.
        scope.launch {

            // The queries and copies read whole files, so they run off the main thread.
            val fileItems = withContext(Dispatchers.IO) {
                uris.map { uri ->

                    val meta = readFileMetadata(uri)

                    val cachedFile =
                        copyUriToCache(
                            uri = uri,
                            fileName = meta.name
                        )

                    FileItem(
                        file = cachedFile,
                        fileMeta = meta
                    )
                }
            }

            // Each cached item becomes an UploadFileData whose uuid is what later upload results
            // are matched against.
            val pendingList = fileItems.map(::UploadFileData)
            // The list is rebuilt from the files as they stand once the copies are done, so
            // DELETED entries are dropped and changes made meanwhile are kept. Pending entries are
            // shown before any upload result arrives.
            _uploadedFiles.value = _uploadedFiles.value.filter { it.status != UploadStatus.DELETED } + pendingList

            // Only items whose isLarge is false reach the uploader; entries for the rest keep the
            // state they were added with. Each emitted result replaces the entry with the same
            // uuid, and a result whose entry was removed meanwhile changes nothing.
            fileItems
                .filter { !it.isLarge }
                .let { smallFiles ->

                    storage.uploadFiles(
                        organizationAndAppId = fileUploadOrigin.ifBlank { null },
                        filesToUpload = smallFiles
                    ).collect { result ->

                        _uploadedFiles.value =
                            _uploadedFiles.value.map { entry ->
                                if (entry.uuid == result.uuid) result else entry
                            }
                    }
                }
        }
    }

    // ── Launchers ─────────────────────────────────────────────────────────────
    private val multipleLauncher =
        activity.activityResultRegistry.register(
            UUID.randomUUID().toString(),
            lifecycleOwner,
            ActivityResultContracts.PickMultipleVisualMedia(),
            ::onMultiplePicked
        )

    /**
     * Each launcher is registered with a random key and the lifecycle owner. The registry requires
     * this before the owner reaches STARTED, so the controller has to be created early, for
     * example in onCreate.
     */
    private val singleLauncher =
        activity.activityResultRegistry.register(
            UUID.randomUUID().toString(),
            lifecycleOwner,
            ActivityResultContracts.PickVisualMedia(),
            ::onSinglePicked
        )

    /**
     * The MIME types are not fixed here; they are passed at launch from supportedFileTypes.
     */
    private val openDocumentLauncher =
        activity.activityResultRegistry.register(
            UUID.randomUUID().toString(),
            lifecycleOwner,
            object : ActivityResultContracts.OpenMultipleDocuments() {

                override fun createIntent(
                    context: Context,
                    input: Array<String>
                ): Intent =
                    super.createIntent(context, input).apply {
                        // Limits the chooser to items that can be opened as a stream, which
                        // copyUriToCache reads.
                        addCategory(Intent.CATEGORY_OPENABLE)
                    }
            },
            ::onDocumentsPicked
        )

    // ── Permission helper (one per controller) ────────────────────────────────
    private val permissionRequester =
        PermissionRequester(
            activity = activity,
            lifecycleOwner = lifecycleOwner
        )

    // ── Coroutine scope — cancelled when the lifecycle owner is destroyed ─────
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    // ── Injected uploader ─────────────────────────────────────────────────────
    private val storage: AttachmentUploader by inject()

    /**
     * Runs after all the property initializers above, so the launchers, helper and scope already
     * exist when the observer is added.
     */
    init {
        registerLifecycle()
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Replaces the current list with previously uploaded files.
     */
    fun setUploadedFiles(files: List<UploadFileData>) {
        // No limit check is applied here. The room counts in launchPicker and requestAndOpenPicker
        // use this list's full size.
        _uploadedFiles.value = files
    }
    fun openPicker() {
        launchPicker()
    }

    fun requestAndOpenPicker() {
        // Counts every entry, DELETED included, unlike processPickedUris. With permission the
        // visual picker opens; when it is denied, the document picker opens instead.
        val remaining = maxFiles - _uploadedFiles.value.size
        if (remaining <= 0) {
            notifyMaxFilesReached()
            return
        }
        permissionRequester.request(
            onGranted = { launchPicker() },
            onDenied = { launchOpenDocument() }
        )
    }

    /**
     * Only ON_DESTROY is acted on; other events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dispose()
        }
    }

    /**
     * Cancelling the scope stops any copy or upload collection still running, so later results are
     * not written to the list.
     */
    fun dispose() {
        scope.cancel()
        permissionRequester.release()
        if(registered){
            Log.d("FILE_PICKER", "UNREGISTERED $lifecycleOwner")
            lifecycleOwner.lifecycle.removeObserver(this)
            registered = false
        }
    }

    /**
     * The matching entry is marked DELETED and filtered out in the same step, so it leaves the
     * list at once. An unknown id changes nothing, apart from dropping any other DELETED entries.
     */
    fun removeFile(fileId: String) {

        _uploadedFiles.value =
            _uploadedFiles.value.map { entry ->

                if (entry.uuid == fileId) {
                    entry.copy(status = UploadStatus.DELETED)
                } else {
                    entry
                }
            }.filter {
                it.status != UploadStatus.DELETED
            }
    }

    // ── Launcher dispatch ─────────────────────────────────────────────────────
    fun launchPicker() {
        // Picks the launcher by the room left. Example: maxFiles 1000 with 997 entries gives 3, so
        // the multi picker opens with maxItems 3; 999 entries give 1, so the single picker opens;
        // 1000 or more shows the limit message.
        val remaining = maxFiles - _uploadedFiles.value.size
        when {
            remaining > 1 ->
                multipleLauncher.launch(
                    PickVisualMediaRequest(mediaType, maxItems = remaining)
                )

            remaining == 1 ->
                singleLauncher.launch(
                    PickVisualMediaRequest(mediaType)
                )

            else ->
                notifyMaxFilesReached()
        }
    }

    fun launchOpenDocument() {
        // The document picker takes no item count, so a pick that overshoots the limit is refused
        // later in processPickedUris.
        val remaining = maxFiles - _uploadedFiles.value.size
        if (remaining > 0) {
            openDocumentLauncher.launch(
                supportedFileTypes.toTypedArray()
            )
            return
        }
        notifyMaxFilesReached()
    }
}
