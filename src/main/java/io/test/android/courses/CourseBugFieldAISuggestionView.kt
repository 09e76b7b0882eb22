/*
 * Shows AI feedback for a bug field in a padded vertical box with its own background. It shows
 * either an observation and guidance pair or, through showAiSummary, a single summary in the
 * observation slot. Each header is hidden together with its text when that text is blank.
 */
package io.test.android.courses

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import io.test.android.databinding.BugFieldAiSuggestionBinding
import extensions.dp
import io.test.android.R
import io.test.android.data.model.CourseBugFieldItemSuggestionData

class CourseBugFieldAISuggestionView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent puts the layout's children directly into this
     * LinearLayoutCompat.
     */
    private val binding = BugFieldAiSuggestionBinding.inflate(LayoutInflater.from(context), this)
    init {
        orientation = LinearLayoutCompat.VERTICAL
        background = ContextCompat.getDrawable(context, R.drawable.bg_ai_suggestion_bug_field)
        // The padding is 10 vertically and 16 horizontally, converted by dp. Relative padding puts
        // the horizontal padding at start and end, so it follows the layout direction.
        val v  = dp(context, 10)
        val h  = dp(context, 16)
        setPaddingRelative(h,v,h,v)
    }

    fun bindSuggestion(suggestion: CourseBugFieldItemSuggestionData) {
        val observationMissing = suggestion.observation.isBlank()
        val guidanceMissing    = suggestion.guidance.isBlank()
        binding.observationTv.text = suggestion.observation
        binding.observationTv.isVisible = !observationMissing
        binding.observationHeaderTv.isVisible = !observationMissing

        binding.guidanceTv.text = suggestion.guidance
        binding.guidanceTv.isVisible = !guidanceMissing
        binding.guidanceHeaderTv.isVisible = !guidanceMissing

        // The spacer appears only when both parts are shown. For example, a blank guidance hides
        // the guidance header, the guidance text and the spacer.
        binding.spacer.isVisible = !observationMissing && !guidanceMissing
    }

    fun showAiSummary(aiSummary: String) {
        val missing  = aiSummary.isBlank()
        binding.observationTv.text = aiSummary
        // The observation header is relabelled as the analysis summary, and the guidance part and
        // spacer are always hidden.
        binding.observationHeaderTv.setText(R.string.label_analysis_summary)
        binding.observationTv.isVisible = !missing
        binding.observationHeaderTv.isVisible = !missing

        binding.guidanceTv.isVisible = false
        binding.guidanceHeaderTv.isVisible = false
        binding.spacer.isVisible = false
    }
}
