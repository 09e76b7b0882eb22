/*
 * Shows a list of file uploads as RecyclerView rows, with a thumbnail, a file name, a size or
 * failure text, and a progress or completed state for each. submitFiles hands the list to
 * ListAdapter, which runs DIFF_CALLBACK to match rows by uuid. When only progress or the failure
 * reason changes, getChangePayload returns a Bundle, and bindPayloads sends it to applyPayload so
 * the row is patched in place. Any other change falls back to bindItem and bindFileData, which
 * redraw the whole row. The remove button reports the item's uuid to actionListener, but only
 * while clickable is true.
 */
package io.test.android.submission

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import io.test.android.databinding.AttachmentsViewBinding
import app.files.UploadFileData
import io.test.android.R
import utils.FileSizeFormatter

class AttachmentsAdapter : ListAdapter<UploadFileData, AttachmentsAdapter.AttachmentViewHolder>(DIFF_CALLBACK) {

    /**
     * This is read when the button is clicked, not when the row is bound, so changing it affects
     * rows already on screen without a rebind.
     */
    var clickable = true
    var actionListener: AttachmentsListContainer.ItemActionListener? = null

    /**
     * This is ListAdapter's committed list, so it holds the previous items until the diff of a
     * newly submitted list has finished.
     */
    val currentItems: List<UploadFileData>
        get() = currentList

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * RecyclerView calls this overload for every bind, and an empty payload list means a full bind
     * is needed.
     */
    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, position, payloads)
    }

    fun bindItem(holder: AttachmentViewHolder, position: Int) {
        holder.bindFileData(currentList[position])
    }

    /**
     * Only the first payload is read, and if it is missing or not a Bundle the whole row is
     * rebound.
     */
    fun bindPayloads(holder: AttachmentViewHolder, position: Int, payloads: MutableList<Any>){
        (payloads.firstOrNull() as? Bundle)?.let { bundle ->
            holder.applyPayload(bundle)
        } ?: run {
            bindItem(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AttachmentsViewBinding.inflate(inflater, parent, false)
        return AttachmentViewHolder(binding)
    }

    /**
     * The usual ListAdapter behaviour applies, so submitting the same list instance again is
     * ignored and the list should be a new one for changes to show.
     */
    fun submitFiles(files: List<UploadFileData>){
        submitList(files)
    }

    /**
     * It is inner so it can read clickable, actionListener and getItem from the adapter.
     */
    inner class AttachmentViewHolder(private val binding: AttachmentsViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Colours are resolved once, when the holder is created, and are reused on every bind.
         */
        private val redColor = ContextCompat.getColor(binding.root.context, R.color.Red)
        private val grayColor = ContextCompat.getColor(binding.root.context, R.color.Gray_dark)
        private val petrolColor = ContextCompat.getColor(binding.root.context, R.color.Petrol_dark)
        fun bindFileData(fileData: UploadFileData) {
            binding.txtFileName.text = fileData.fileMeta.name
            // A blank failure reason means no error, so the size is shown in gray; otherwise the
            // reason replaces the size and is shown in red.
            if (fileData.uploadFailureReason.isBlank()) {
                binding.txtFileSize.setTextColor(grayColor)
                val fileSize = FileSizeFormatter.format(fileData.fileMeta.size)
                binding.txtFileSize.text = fileSize
            } else {
                binding.txtFileSize.setTextColor(redColor)
                binding.txtFileSize.text = fileData.uploadFailureReason
            }
            // The progress group shows only while there is no uploaded id and no failure; a
            // finished upload and a failed one both show the completed group.
            val isLoadingVisible =
                !fileData.hasUploadedFileId && fileData.uploadFailureReason.isBlank()
            binding.uploadProgressGroup.visibility = if (isLoadingVisible) View.VISIBLE else View.GONE
            binding.uploadCompletedGroup.visibility = if (isLoadingVisible) View.GONE else View.VISIBLE
            binding.progressBar.progress = fileData.progress
            binding.txtProgress.text = fileData.progressText
            Log.d("FILE_UPLOAD", fileData.progressText)
            // A tint is applied only when the preview is an Int resource, so an image preview
            // keeps its own colours.
            binding.attachmentThumbnail.load(fileData.preview) {
                listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {

                    }

                    override fun onCancel(request: ImageRequest) {

                    }

                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        if (fileData.preview is Int) {
                            binding.attachmentThumbnail.imageTintList =
                                ColorStateList.valueOf(
                                    if (fileData.uploadFailureReason.isBlank()) {
                                        petrolColor
                                    } else {
                                        redColor
                                    }
                                )
                        }
                        binding.attachmentThumbnail.invalidate()
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {

                    }
                })
            }
            // The position is read at click time so it follows row moves, and NO_POSITION (-1)
            // while a row is being removed makes the click do nothing.
            binding.btnRemove.setOnClickListener {
                if (clickable && bindingAdapterPosition >= 0) {
                    actionListener?.onRemoveAttachment(getItem(bindingAdapterPosition).uuid)
                }
            }
        }

        /**
         * A failure reason wins over progress and returns early, so a progress value in the same
         * Bundle is not applied.
         */
        fun applyPayload(payload: Bundle){
            val failureReason = payload.getString("key_failure_reason")
            // If the flag is missing it defaults to true, which leaves the thumbnail untinted.
            val mediaType = payload.getBoolean("key_media_file", true)
            if (!failureReason.isNullOrBlank()) {
                binding.uploadProgressGroup.visibility = View.GONE
                binding.uploadCompletedGroup.visibility = View.VISIBLE
                binding.txtFileSize.setTextColor(redColor)
                binding.txtFileSize.text = failureReason
                binding.attachmentThumbnail.imageTintList =
                    if (!mediaType) {
                        ColorStateList.valueOf(redColor)
                    } else null
                return
            }
            // Progress text is rebuilt here rather than taken from the item; for example, 40
            // becomes "40%".
            if (payload.containsKey("key_progress")) {
                val progress = payload.getInt("key_progress")
                val progressText = "${progress}%"
                binding.progressBar.progress = progress
                binding.txtProgress.text = progressText
                binding.attachmentThumbnail.imageTintList =
                    if (!mediaType) {
                        ColorStateList.valueOf(petrolColor)
                    } else null
                Log.d("FILE_UPLOAD_PROGRESS", progressText)
            }
        }
    }

    companion object {
        /**
         * Rows are matched by uuid, and their contents are compared with == on the whole
         * UploadFileData.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UploadFileData>() {
            override fun areContentsTheSame(item1: UploadFileData, item2: UploadFileData): Boolean {
                return item1 == item2
            }

            override fun areItemsTheSame(oldItem: UploadFileData, newItem: UploadFileData): Boolean {
                return oldItem.uuid == newItem.uuid
            }

            // Returning null makes RecyclerView rebind the whole row through bindItem. This
            // happens when the change is outside progress and failure reason, when the failure
            // reason is cleared, or once the file has an uploaded id.
            override fun getChangePayload(oldItem: UploadFileData, newItem: UploadFileData): Any? {
                val bundle = Bundle()
                // For example, progress going from 30 to 60 with no other change gives a Bundle
                // holding key_progress=60.
                if (oldItem.progress != newItem.progress) {
                    bundle.putInt("key_progress", newItem.progress)
                }
                if (oldItem.uploadFailureReason != newItem.uploadFailureReason) {
                    if (newItem.uploadFailureReason.isBlank()) return null
                    bundle.putString("key_failure_reason", newItem.uploadFailureReason)
                }
                // Partial updates only while the file has no uploaded id yet
                if (bundle.size() > 0 && newItem.uploadedFileId.isBlank()) {
                    // This flag is only added to a Bundle that will be returned, and applyPayload
                    // uses it to decide whether to tint the thumbnail.
                    bundle.putBoolean("key_media_file", newItem.isImageOrVideo)
                    return bundle
                }
                return null
            }
        }
    }
}
