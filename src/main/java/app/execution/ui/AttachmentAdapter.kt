/*
 * Shows a list of attachments in a RecyclerView, with each row giving the content type, a
 * formatted file size and a thumbnail loaded through Coil. The adapter owns one list that
 * submitAttachments replaces as a whole, and holders bind rows from it by position. Each holder
 * keeps the Disposable of its latest thumbnail request, so a recycled row cancels its earlier load
 * before it binds new data.
 */
package app.execution.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.test.android.databinding.ItemAttachmentBinding
import utils.FileSizeFormatter

import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest

import io.test.android.data.model.AttachmentData

class AttachmentAdapter : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; only submitAttachments changes it.
     */
    private val items = ArrayList<AttachmentData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        // attachToParent is false because the RecyclerView adds the row view itself.
        val binding =
            ItemAttachmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AttachmentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    fun submitAttachments(attachmentData: List<AttachmentData>) {
        // An empty list leaves the current rows as they are: submitting an empty list after three
        // items still shows three rows.
        if (attachmentData.isNotEmpty()) {
            items.clear()
            items.addAll(attachmentData)
            // No diff is computed, so every row is redrawn.
            notifyDataSetChanged()
        }
    }

    inner class AttachmentViewHolder(
        private val binding: ItemAttachmentBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The thumbnail load still in flight for this row, or null.
         */
        private var thumbnailRequest: Disposable? = null

        fun bind(data: AttachmentData) {
            // Cancel first so that a slow load for the row's previous item cannot land in this
            // row's image.
            thumbnailRequest?.dispose()
            thumbnailRequest = null
            binding.contentType.text = data.contentType
            binding.fileSize.text = FileSizeFormatter.format(data.fileSize)
            val thumbnailUrl = data.getThumbnailUrl()
            // A blank thumbnail URL starts no image request, and the view is cleared.
            if (!thumbnailUrl.isBlank()) {
                binding.attachmentThumbnail.also { iv ->
                    val request = ImageRequest.Builder(iv.context)
                        .data(thumbnailUrl)
                        .target(iv)
                        .build()
                    thumbnailRequest = iv.context.imageLoader.enqueue(request)
                }
            } else {
                binding.attachmentThumbnail.setImageDrawable(null)
            }
        }
    }
}
