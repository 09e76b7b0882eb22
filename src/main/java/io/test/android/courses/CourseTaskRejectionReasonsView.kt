/*
 * Shows why a course task was rejected: a plain-text description and an HTML comment rendered in a
 * web view. Each part is hidden when its text is blank.
 */
package io.test.android.courses

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import io.test.android.databinding.TaskRejectionReasonsBinding
import extensions.loadHtml
import io.test.android.data.model.CourseTaskRejectionReasonData

class CourseTaskRejectionReasonsView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : LinearLayoutCompat(context, attrs,
    defStyleAttr) {

    private val binding = TaskRejectionReasonsBinding.inflate(LayoutInflater.from(context), this)
    init {
        orientation = LinearLayoutCompat.VERTICAL
    }

    fun bindRejectionReason(rejectionReason: CourseTaskRejectionReasonData) {
        binding.descriptionTv.text = rejectionReason.description
        binding.descriptionTv.isVisible = !rejectionReason.description.isBlank()

        // The comment is loaded even when blank, and only its container's visibility depends on
        // it.
        binding.rejectionCommentWebView.loadHtml(rejectionReason.comment)
        binding.rejectionCommentContainer.isVisible = !rejectionReason.comment.isBlank()
    }
}
