/*
 * Runs one course flow. It reads the course from the launching intent and asks CoursesViewModel
 * for either a page or the course summary. Each page or summary that the LiveData delivers
 * replaces the fragment in a single container and is stored, and the stored data later drives back
 * navigation, refresh and the toolbar buttons. The system back key and both toolbar buttons all go
 * through handleBack. Fragments call back through CourseCallbacks and CoursePageCallback to change
 * pages, save answers, show images, open attachments and hand over full-screen video.
 */
package io.test.android.courses

import academy.CourseCallbacks
import academy.CoursesViewModel
import coursepage.CoursePageCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import base.BaseActivity
import coil.Coil
import coil.request.ImageRequest
import io.test.android.databinding.CoursesActivityBinding
import items.CourseItem
import links.ExternalLinks
import io.test.android.R
import io.test.android.data.model.AcademyCourseData
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.CoursePageData
import io.test.android.data.model.CoursePageType
import io.test.android.data.model.CourseSummaryData
import io.test.android.data.model.PageAnswerData
import youtube.YoutubeFullScreenCallback

class AcademyCoursesActivity : BaseActivity<CoursesViewModel>(CoursesViewModel::class),
                               CourseCallbacks, CoursePageCallback {

    /**
     * True while the full-screen image container is shown; handleBack checks it so that back
     * closes the image before any navigation.
     */
    private var fullScreenImageVisible = false
    
    /**
     * Starts true when the intent's course has a blank currentPageId. Each delivered page clears
     * it and each non-empty summary sets it. It decides which stored data gives the back target
     * and which id onRefresh reloads.
     */
    private var isCourseSummaryMode = false

    /**
     * Kept only while a YouTube player is full screen, so that back can call exitFullScreen on it.
     */
    private var youtubeFullScreenCallback : YoutubeFullScreenCallback? = null
    private var isYoutubeFullScreen : Boolean = false

    /**
     * The three holders start as empty objects, so they are never null before data arrives.
     * courseData comes from the intent and gives fallback ids to onRefresh and onCoursePageSaved.
     */
    private var courseData: AcademyCourseData = AcademyCourseData()
    private var pageData: CoursePageData      = CoursePageData()
    private var summaryData: CourseSummaryData    = CourseSummaryData()

    /**
     * With LazyThreadSafetyMode.NONE there is no locking: the binding is created on the first
     * read, and every read here is from UI callbacks.
     */
    override val binding by lazy(LazyThreadSafetyMode.NONE) {
        CoursesActivityBinding.inflate(layoutInflater)
    }
    fun getActivityBinding(): CoursesActivityBinding {
        return binding
    }

    override fun onCourseSelected(courseId: String) {
        // Passes false for the flag that onRefresh sets to true.
        viewModel.loadCourse(courseId, false)
    }

    override fun onCoursePageSelected(courseId: String, pageId: String?) {
        viewModel.openCoursePage(courseId, pageId)
    }

    /** The course's pages show the errors of the view model they share with this screen. */
    override fun observeErrors(viewModel: CoursesViewModel) = Unit

    override fun observeViewModel(viewModel: CoursesViewModel) {
        viewModel.getRefreshing().observe(this, Observer { refreshing : Boolean ->
            binding.refreshLayout.isRefreshing = refreshing
        })
        viewModel.getLoading().observe(this, Observer { loading : Boolean ->
            binding.loadingIndicator.isVisible = loading
        })
        // Storing the page and leaving summary mode makes back and refresh act on this page from
        // now on.
        viewModel.getPageData().observe(this, Observer { coursePage : CoursePageData ->
            pageData           = coursePage
            isCourseSummaryMode = false

            // TASK is tested first, so a task always gets CoursePageFragment even when it has
            // several pages. Any other type with totalPageCount above 1 gets MultiPageFragment, so
            // a QUIZ with 3 pages never reaches QuizFragment. A single page of some other type
            // yields null.
            val fragment = if (coursePage.pageType == CoursePageType.TASK) {
                CoursePageFragment.newInstance(coursePage)
            } else if (coursePage.totalPageCount > 1) {
                MultiPageFragment.create(coursePage)
            } else if (coursePage.pageType == CoursePageType.DESCRIPTION) {
                DescriptionFragment.create(coursePage)
            } else if (coursePage.pageType == CoursePageType.QUIZ) {
                QuizFragment.create(coursePage)
            } else {
                null
            }

            // When the fragment is null, the previous fragment stays on screen but the toolbar is
            // still updated. Replace keeps one fragment in the container, and no back stack is
            // added, so back is handled by backPressedCallback.
            if (fragment != null) {
                supportFragmentManager.beginTransaction()
                    .replace(binding.fragmentContainer.id, fragment)
                    .commit()
            }
            updateToolbar(coursePage.course, coursePage.pageType == CoursePageType.TASK, false)
            // Pull-to-refresh is disabled while a task page is open.
            binding.refreshLayout.isEnabled = pageData.pageType != CoursePageType.TASK
        })
        viewModel.getSummaryData().observe(this, Observer { courseSummary: CourseSummaryData ->
            summaryData = courseSummary
            // An empty summary keeps the current fragment and mode, but the toolbar still switches
            // to summary-mode buttons and refresh is enabled.
            if (courseSummary.isNotEmpty) {
                val fragment = CourseSummaryFragment.create(courseSummary)
                supportFragmentManager.beginTransaction()
                    .replace(binding.fragmentContainer.id, fragment)
                    .commit()
                isCourseSummaryMode = true
            }
            updateToolbar(courseSummary.course, false, true)
            binding.refreshLayout.isEnabled = true
        })
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        courseData = intent.getParcelableExtra<AcademyCourseData>(KEY_ACADEMY_COURSE_DATA) ?: AcademyCourseData()
        // A blank currentPageId means the course opens on its summary; onCourseLoaded then loads
        // either the page or the course.
        isCourseSummaryMode = courseData.currentPageId.isBlank()
        updateToolbar(courseData, false, isCourseSummaryMode)
        onCourseLoaded(courseData)
        // The callback is created enabled, so it takes every back press while this activity is
        // active.
        onBackPressedDispatcher.addCallback(backPressedCallback)
        binding.toolbar.toolbarBack.setOnClickListener(::onToolbarBackClicked)
        binding.toolbar.toolbarCancelOrClose.setOnClickListener(::onToolbarCloseClicked)
        binding.imageCloseButton.setOnClickListener(::onImageCloseClicked)
        binding.refreshLayout.setOnRefreshListener(::onRefresh)
    }

    /**
     * Property initializers run when the activity is constructed, so this object already exists
     * when onCreateContent registers it.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressedFromCallback()
        }
    }

    override fun onPageChanged(currentPageId: String, answers: List<PageAnswerData>?, previousPgeId: String, isBack: Boolean) {
        // Going back reloads the previous page without sending answers; going forward hands the
        // answers and both ids to navigatePage.
        if (isBack) {
            openPage(previousPgeId, false)
        } else {
            viewModel.navigatePage(currentPageId, answers, previousPgeId)
        }
    }

    override fun onImageClicked(imageUrl: String) {
        showImage(imageUrl, true)
    }

    override fun onImageOpened(imageUrl: String) = onImageClicked(imageUrl)

    /** A task's resource that is not an image opens in the browser. */
    override fun onAttachmentAction(show: Boolean, item: CourseItem?, view: View?) {
        // Acts only when show is true and an item is given; otherwise nothing happens.
        if (show && item != null) ExternalLinks.open(this, item.url)
    }

    override fun onCourseTitleChanged(title: String) {
        binding.toolbar.titleView.text = title
    }

    override fun onYoutubeFullScreenChanged(isFullScreen: Boolean, callback: YoutubeFullScreenCallback?, fullScreenView: View?) {
        isYoutubeFullScreen = isFullScreen
        // The player's view is placed in a dedicated overlay container; leaving full screen
        // empties and hides that container.
        if (isFullScreen) {
            youtubeFullScreenCallback = callback
            binding.youtubeFullScreenViewContainer.isVisible = true
            binding.youtubeFullScreenViewContainer.addView(fullScreenView)
        } else {
            isYoutubeFullScreen = false
            youtubeFullScreenCallback = null
            binding.youtubeFullScreenViewContainer.removeAllViews()
            binding.youtubeFullScreenViewContainer.isVisible = false
        }
    }

    override fun onCourseLoaded(course: AcademyCourseData) {
        // With no current page the whole course is loaded, which leads to the summary observer.
        if (!course.currentPageId.isBlank()) {
            openPage(course.currentPageId, false)
        } else {
            onCourseSelected(course.id)
        }
    }

    override fun onCoursePageSaved(courseId: String, coursePageId: String, answers: List<PageAnswerData>?) {
        // A blank courseId from the page falls back to the id of the course passed in the intent.
        viewModel.saveProgress(courseId.ifBlank { courseData.id }, coursePageId, answers)
    }

    private fun openPage(pageId: String, isBack: Boolean) {
        viewModel.loadPage(pageId, isBack)
    }

    private fun onBackPressedFromCallback() {
        handleBack()
    }

    private fun onToolbarBackClicked(view: View) {
        handleBack()
    }

    private fun onToolbarCloseClicked(view: View) {
        handleBack()
    }

    private fun onImageCloseClicked(view: View) {
        showImage(url = null, isVisible = false)
    }

    /**
     * Order of priority: exit video full screen, then close the full-screen image, then navigate.
     * For example, on a task page with nothing full screen, a confirmation dialog appears first.
     * Choosing resume stays on the task; choosing cancel opens the parent course's current page,
     * or finishes if that id is blank.
     */
    private fun handleBack() {
        if (isYoutubeFullScreen) {
            youtubeFullScreenCallback?.exitFullScreen()
        } else if (fullScreenImageVisible) {
            showImage(url = null, isVisible = false)
        } else {
            val nextPageId = if (isCourseSummaryMode) {
                summaryData.course.parentCourse.currentPageId
            } else {
                pageData.course.parentCourse.currentPageId
            }

            // pageData can still hold an old task while in summary mode, which is why the mode is
            // checked as well.
            if (pageData.pageType == CoursePageType.TASK && !isCourseSummaryMode) {
                confirmCancelTask(nextPageId)
            } else {
                navigateToPageOrFinish(nextPageId)
            }
        }
    }

    private fun onRefresh() {
        if (isCourseSummaryMode) {
            // Before anything has loaded, the ids are blank, so the intent's course id or current
            // page id is used instead.
            val courseId = summaryData.courseId.ifBlank { courseData.id }
            viewModel.loadCourse(courseId, true)
        } else {
            val pageId = pageData.id.ifBlank { courseData.currentPageId }
            openPage(pageId, true)
        }
    }

    private fun confirmCancelTask(pageId: String) {
        showDialog(
            headerRes  = R.string.header_dialog_cancel_course_task,
            messageRes = R.string.message_dialog_cancel_course_task,
            positiveRes    = R.string.action_cancel_task,
            negativeRes    = R.string.action_resume,
            type = ContentDialogType.CONFIRMATION,
            positiveAction = { cancelTaskAndNavigate(pageId) }
        )
    }

    private fun cancelTaskAndNavigate(pageId: String) {
        navigateToPageOrFinish(pageId)
    }

    /**
     * A blank target means there is no page to return to, so the activity finishes.
     */
    private fun navigateToPageOrFinish(pageId: String) {
        if (!pageId.isBlank()) {
            openPage(pageId, false)
        } else {
            finish()
        }
    }

    private fun showImage(url: String?, isVisible: Boolean) {
        // The request is enqueued on every call, including on close with a null url, and the flag
        // is updated before the container's visibility.
        fullScreenImageVisible = isVisible
        with(binding.fullScreenImageView) {
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(data = url)
                    .target(this)
                    .build()
            )
        }
        binding.imageFullScreenViewContainer.isVisible = isVisible
    }

    /**
     * The title changes only when the new one is non-blank. Both buttons are hidden first, then at
     * most one is shown, chosen in this order: summary gives Close, a task gives Cancel, a course
     * with modules gives the back button, and any other case gives Close.
     */
    private fun updateToolbar(course: AcademyCourseData, isTaskPage: Boolean, isSummaryMode: Boolean) {
        if (!course.courseTitle.isBlank()) {
            with(binding.toolbar.titleView) {
                text = course.courseTitle
            }
        }
        binding.toolbar.toolbarBack.isVisible = false
        binding.toolbar.toolbarCancelOrClose.isVisible = false

        if (isSummaryMode) {
            binding.toolbar.toolbarCancelOrClose.setText(R.string.action_close)
            binding.toolbar.toolbarCancelOrClose.isVisible = true
        } else if (isTaskPage) {
            binding.toolbar.toolbarCancelOrClose.setText(R.string.action_cancel)
            binding.toolbar.toolbarCancelOrClose.isVisible = true
        } else if (course.modules.isNotEmpty()) {
            binding.toolbar.toolbarBack.isVisible = true
        } else {
            binding.toolbar.toolbarCancelOrClose.setText(R.string.action_close)
            binding.toolbar.toolbarCancelOrClose.isVisible = true
        }
    }

    companion object {
        private const val KEY_ACADEMY_COURSE_DATA = "key_academy_course_data"

        /**
         * The course travels as a Parcelable extra under the same key that onCreateContent reads;
         * if the extra is missing, an empty AcademyCourseData is used.
         */
        fun createIntent(context: Context, courseData: AcademyCourseData): Intent {
            return Intent(context, AcademyCoursesActivity::class.java)
                .putExtra(KEY_ACADEMY_COURSE_DATA, courseData)
        }
    }
}
