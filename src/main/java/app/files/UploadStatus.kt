/*
 * Lists the states a file upload can be in.
 */
package app.files

enum class UploadStatus {
    PENDING,
    UPLOADING,
    UPLOADED,
    FAILED,
    DELETED
}
