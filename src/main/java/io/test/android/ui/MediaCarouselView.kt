/*
 * setMediaItems swaps in the list that the inline adapter reads and then rebinds every row. Each
 * row is a square ImageView built in code, with no layout file. The tap receiver is looked up when
 * the tap happens, by walking the view's context chain, so nothing has to be registered
 * beforehand.
 */
package io.test.android.ui

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import io.test.android.R
import io.test.android.data.model.MediaPreviewData

/**
 * A horizontal strip of media thumbnails. A tap on one is reported to the screen (its context) when
 * the screen is a Listener.
 */
class MediaCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    interface Listener {
        fun onMediaItemClick(mediaItems: List<MediaPreviewData>, itemPosition: Int)
    }

    private var items: List<MediaPreviewData> = emptyList()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                // The size sets the width and the height, and an eighth of it becomes the gap
                // after each thumbnail: a 96 px size leaves a 12 px gap.
                val size = resources.getDimensionPixelSize(R.dimen.media_thumbnail_size)
                val image = ImageView(parent.context).apply {
                    layoutParams = MarginLayoutParams(size, size).apply { marginEnd = size / 8 }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    contentDescription = context.getString(R.string.content_description_media_item)
                }
                return object : ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val item = items[position]
                (holder.itemView as ImageView).load(item.thumbnailUrls.values.firstOrNull() ?: item.url) {
                    placeholder(R.drawable.ic_file_attachment_filled)
                    error(R.drawable.ic_file_attachment_filled)
                }
                // The position is read when the tap happens, not when the row is bound, so a row
                // that has moved reports where it is now.
                holder.itemView.setOnClickListener { listener()?.onMediaItemClick(items, holder.bindingAdapterPosition) }
            }

            override fun getItemCount() = items.size
        }
    }

    fun setMediaItems(fragmentManager: FragmentManager, mediaItems: List<MediaPreviewData>) {
        // toList takes a copy, so later changes to the caller's list reach the strip only through
        // another call here.
        items = mediaItems.toList()
        adapter?.notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        // Out-of-range positions are ignored, and on an empty list that is every position.
        if (position in items.indices) scrollToPosition(position)
    }

    private fun listener(): Listener? {
        var current: Context? = context
        // Each ContextWrapper layer (an Activity is one) is checked in turn. The walk ends with
        // null at the first context that is not a wrapper.
        while (current is ContextWrapper) {
            if (current is Listener) return current
            current = current.baseContext
        }
        return null
    }
}
