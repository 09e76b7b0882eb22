/*
 * The list and the start position arrive only through the intent from createIntent. The current
 * position lives in a field that show updates and finishWithPosition returns. Back and the close
 * button both go through finishWithPosition, so either way out sets RESULT_OK with the position.
 */
package io.test.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import coil.load
import io.test.android.R
import io.test.android.data.model.MediaPreviewData
import io.test.android.databinding.ActivityMediaDetailsBinding

/**
 * One media item at a time, with previous and next. Leaving returns the position last viewed as
 * key_media_item_position.
 */
class MediaDetailsActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context, position: Int, mediaItems: List<MediaPreviewData>): Intent =
            Intent(context, MediaDetailsActivity::class.java)
                .putExtra("key_media_item_position", position)
                .putParcelableArrayListExtra("key_media_items", ArrayList(mediaItems))
    }

    private val binding by lazy { ActivityMediaDetailsBinding.inflate(layoutInflater) }
    private var items: List<MediaPreviewData> = emptyList()
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        items = IntentCompat.getParcelableArrayListExtra(intent, "key_media_items", MediaPreviewData::class.java).orEmpty()
        // Clamps the start into the list: with 5 items, 9 becomes 4 and -1 becomes 0. An empty
        // list gives the range 0..0.
        position = intent.getIntExtra("key_media_item_position", 0).coerceIn(0, (items.size - 1).coerceAtLeast(0))
        binding.previousBtn.setOnClickListener { show(position - 1) }
        binding.nextBtn.setOnClickListener { show(position + 1) }
        binding.closeBtn.setOnClickListener { finishWithPosition() }
        // The callback is enabled from the start, so a back press never finishes the screen
        // without setting the result.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishWithPosition()
        })
        show(position)
    }

    private fun show(newPosition: Int) {
        // Rejects steps past either end. On an empty list even show(0) returns here, so the
        // counter and the image stay unset.
        if (newPosition !in items.indices) return
        position = newPosition
        // Passes a one-based index and the total: position 2 of 5 items passes 3 and 5.
        binding.counterTv.text = getString(R.string.media_counter, position + 1, items.size)
        binding.mediaIv.load(items[position].url) { error(R.drawable.ic_file_attachment_filled) }
        // Index 0 disables previous and the last index disables next, so a single item disables
        // both.
        binding.previousBtn.isEnabled = position > 0
        binding.nextBtn.isEnabled = position < items.size - 1
    }

    private fun finishWithPosition() {
        setResult(RESULT_OK, Intent().putExtra("key_media_item_position", position))
        finish()
    }
}
