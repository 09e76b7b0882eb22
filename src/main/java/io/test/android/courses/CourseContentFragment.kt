package io.test.android.courses

import academy.CourseCallbacks
import academy.CoursesViewModel
import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import coil.load
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import io.test.android.R
import io.test.android.data.model.CoursePageData
import io.test.android.data.model.PageAnswerData
import io.test.android.databinding.FragmentCourseContentBinding

/**
 * A course page that is read (and on a quiz, answered) before moving on: its title, HTML text and
 * image, a back button to the previous page and a next button. It shares the course screen's view
 * model, whose errors it shows.
 */
abstract class CourseContentFragment : PermissionBaseFragment<CoursesViewModel>(
    R.layout.fragment_course_content, CoursesViewModel::class
) {
    protected val binding by viewBinding(FragmentCourseContentBinding::bind)
    protected val page: CoursePageData
        get() = arguments?.getParcelable(KEY_COURSE_PAGE_DATA) ?: CoursePageData()
    private val callbacks: CourseCallbacks?
        get() = activity as? CourseCallbacks

    /** Where the page's video was left, to go on from there when it is watched again. */
    private var videoSecond = 0f
    private var videoState = PlayerConstants.PlayerState.UNKNOWN
    private val videoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == VIDEO_RESULT) {
            videoSecond = result.data?.getFloatExtra("key_video_second", 0f) ?: 0f
            videoState = result.data?.getSerializableExtra("key_video_state") as? PlayerConstants.PlayerState
                ?: PlayerConstants.PlayerState.UNKNOWN
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.pageTitleTv.text = page.title
        binding.pageTitleTv.isVisible = page.title.isNotBlank()
        binding.pageImageIv.isVisible = page.imageUrl.isNotBlank()
        if (page.imageUrl.isNotBlank()) binding.pageImageIv.load(page.imageUrl)
        binding.pageImageIv.setOnClickListener { callbacks?.onImageClicked(page.imageUrl) }
        binding.backButton.setOnClickListener { onBack() }
        binding.nextButton.setOnClickListener { onNext() }
        binding.videoButton.isVisible = page.videoId.isNotBlank()
        binding.videoButton.setOnClickListener { watchVideo() }
        showContent()
    }

    /** Draws the page's text, its counter and buttons. */
    protected open fun showContent() {
        setHtml(page.pageContent)
        binding.backButton.isVisible = page.previousPageId.isNotBlank()
    }

    private fun watchVideo() {
        videoLauncher.launch(
            Intent(requireContext(), YoutubeFullscreenActivity::class.java)
                .putExtra("key_video_id", page.videoId)
                .putExtra("key_video_second", videoSecond)
                .putExtra("key_video_state", videoState)
        )
    }

    protected fun setHtml(html: String) {
        binding.pageContentTv.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    }

    protected open fun onBack() = leave(null, isBack = true)

    protected open fun onNext() = leave(null, isBack = false)

    /** Moves forward with the page's answers, or back to the previous page. */
    protected fun leave(answers: List<PageAnswerData>?, isBack: Boolean) {
        callbacks?.onPageChanged(page.id, answers, page.previousPageId, isBack)
    }

    companion object {
        const val KEY_COURSE_PAGE_DATA = "key_course_page_data"
        /** The full-screen player's result code. */
        private const val VIDEO_RESULT = 9876

        fun <T : CourseContentFragment> T.withPage(page: CoursePageData): T = apply {
            arguments = Bundle().apply { putParcelable(KEY_COURSE_PAGE_DATA, page) }
        }
    }
}

/** A page of text (and an image). */
class DescriptionFragment : CourseContentFragment() {
    companion object {
        fun create(page: CoursePageData) = DescriptionFragment().withPage(page)
    }
}

/** A page made of several pages of text, read one after the other before the course moves on. */
class MultiPageFragment : CourseContentFragment() {
    private var index = 0

    override fun showContent() {
        setHtml(page.pages.getOrElse(index) { page.pageContent })
        binding.pageCounterTv.isVisible = true
        binding.pageCounterTv.text = getString(R.string.label_page_counter, index + 1, page.totalPageCount)
        binding.backButton.isVisible = index > 0 || page.previousPageId.isNotBlank()
    }

    override fun onBack() = if (index > 0) { index--; showContent() } else super.onBack()

    override fun onNext() = if (index < page.totalPageCount - 1) { index++; showContent() } else super.onNext()

    companion object {
        fun create(page: CoursePageData) = MultiPageFragment().withPage(page)
    }
}

/** A question with answer options; the chosen option is sent on. */
class QuizFragment : CourseContentFragment() {
    override fun showContent() {
        super.showContent()
        binding.answersGroup.isVisible = true
        binding.answersGroup.removeAllViews()
        page.answerOptions.forEachIndexed { index, option ->
            binding.answersGroup.addView(android.widget.RadioButton(requireContext()).apply {
                id = index + 1
                text = option.text
                tag = option.id
            })
        }
        binding.nextButton.isEnabled = false
        binding.answersGroup.setOnCheckedChangeListener { _, _ -> binding.nextButton.isEnabled = true }
    }

    override fun onNext() {
        val chosen = binding.answersGroup.findViewById<android.view.View>(binding.answersGroup.checkedRadioButtonId)
        leave(listOfNotNull(chosen?.tag as? String).map { PageAnswerData(it) }, isBack = false)
    }

    companion object {
        fun create(page: CoursePageData) = QuizFragment().withPage(page)
    }
}
