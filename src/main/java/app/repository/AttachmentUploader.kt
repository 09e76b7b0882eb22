/*
 * Uploads a list of picked files and reports each file's state as a stream of UploadFileData
 * values. Every file is sent in its own IO coroutine, so files upload at the same time and their
 * updates interleave. Each file first reports UPLOADING, then progress values from its
 * FileRequestBody, and ends with one UPLOADED or FAILED value. The flow never closes itself, so
 * the collector must cancel it.
 */
package app.repository

import app.files.FileRequestBody
import app.files.UploadFileData
import app.files.UploadStatus
import app.picker.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import app.network.parseErrorResponse
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MultipartBody
import retrofit2.HttpException
import tester.api.TesterApi

class AttachmentUploader(private val apiService: TesterApi) {
    /**
     * Each emitted value is a copy of the file's starting UploadFileData, so fields left out of a
     * copy keep their starting values.
     */
    fun uploadFiles(organizationAndAppId: String?, filesToUpload: List<FileItem>): Flow<UploadFileData> {
        return callbackFlow {
            filesToUpload.forEach { fileItem ->
                val uploadData = UploadFileData(fileItem)
                // The try/catch sits inside each launched coroutine, so one file's failure becomes
                // its own FAILED value and does not cancel the uploads of other files.
                launch(Dispatchers.IO) {
                    try {
                        // Update status to UPLOADING
                        send(uploadData.copy(status = UploadStatus.UPLOADING))

                        val fileRequestBody = FileRequestBody(fileItem)
                        // Runs as a child coroutine so progress keeps being forwarded while the
                        // upload call below suspends; collectLatest drops a send still waiting
                        // when a newer progress value arrives.
                        launch {
                            fileRequestBody.progress.collectLatest { progress ->
                                send(uploadData.copy(status = UploadStatus.UPLOADING, progress = progress))
                            }
                        }

                        // A null organizationAndAppId is passed on as a null part rather than an
                        // empty one.
                        val response = apiService.uploadAttachment(
                            organizationAndAppId?.toRequestBody(),
                            fileItem.fileMeta.name.toRequestBody(),
                            fileItem.fileMeta.mimeType.toRequestBody(),
                            fileItem.fileMeta.size.toString().toRequestBody(),
                            MultipartBody.Part.createFormData("file", fileItem.fileMeta.name, fileRequestBody)
                        )

                        // Missing uuid, id or url become empty strings, and any earlier failure
                        // reason is cleared. The progress collector is stopped first, so no late
                        // progress value can follow the final status.
                        coroutineContext.job.children.forEach { it.cancelAndJoin() }
                        send(uploadData.copy(
                            status = UploadStatus.UPLOADED,
                            progress = 100,
                            uploadedFileUUID = response.attachment.uuid ?: "",
                            uploadedFileId = response.attachment.id ?: "",
                            url = response.attachment.url ?: "",
                            uploadFailureReason = ""
                        ))
                    } catch (e: Exception) {
                        // An HTTP error shows the server's parsed error text, or the HTTP status
                        // message if none can be parsed; any other exception shows fixed generic
                        // text.
                        val errorMessage = if (e is HttpException) {
                            parseErrorResponse(e)?.error ?: e.message()
                        } else {
                            "We're sorry, but something went wrong. Please try again later."
                        }

                        // The progress collector is stopped here too, so FAILED is the last value
                        // sent for this file.
                        coroutineContext.job.children.forEach { it.cancelAndJoin() }
                        send(uploadData.copy(
                            status = UploadStatus.FAILED,
                            uploadFailureReason = errorMessage.ifBlank { "File upload failed" }
                        ))
                    }
                }
            }
            // Keeps the flow open until the collector cancels it.
            awaitClose()
        }
    }
}
