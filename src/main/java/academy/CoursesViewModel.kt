package academy

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.CoursesRepository
import io.test.android.data.model.CoursePageData
import io.test.android.data.model.CourseSummaryData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.PageAnswerData
import kotlinx.coroutines.launch

/**
 * The course screen: a course's summary or one of its pages. Answering a page moves to the page
 * the server names next, or back to the summary once the course is finished.
 */
class CoursesViewModel(
    private val repository: CoursesRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    private val refreshing = MutableLiveData(false)
    private val loading = MutableLiveData(false)
    private val pageData = MutableLiveData<CoursePageData>()
    private val summaryData = MutableLiveData<CourseSummaryData>()

    fun getRefreshing(): LiveData<Boolean> = refreshing
    fun getLoading(): LiveData<Boolean> = loading
    fun getPageData(): LiveData<CoursePageData> = pageData
    fun getSummaryData(): LiveData<CourseSummaryData> = summaryData

    private var courseId = ""

    init {
        viewModelScope.launch {
            repository.progress.collect { moveOn(it.courseId, it.nextPageId) }
        }
    }

    fun loadCourse(courseId: String, isRefresh: Boolean) {
        this.courseId = courseId
        load(isRefresh, { loadCourse(courseId, isRefresh) }, { repository.getCourseSummary(courseId) }) {
            summaryData.value = it
        }
    }

    /** A blank page id opens the course's summary. */
    fun openCoursePage(courseId: String, pageId: String?) {
        if (pageId.isNullOrBlank()) loadCourse(courseId, false) else loadPage(pageId, false)
    }

    fun loadPage(pageId: String, isRefresh: Boolean) {
        load(isRefresh, { loadPage(pageId, isRefresh) }, { repository.getCoursePage(pageId) }) {
            courseId = it.course.id
            pageData.value = it
        }
    }

    /** Sends the page's answers, then opens the next page (or the summary once the course is done). */
    fun navigatePage(currentPageId: String, answers: List<PageAnswerData>?, previousPageId: String) {
        val retry = { navigatePage(currentPageId, answers, previousPageId) }
        load(false, retry, { repository.postPageInteraction(currentPageId, answers) }) {
            moveOn(it.courseId, it.nextPageId)
        }
    }

    /** Stores the page's answers without leaving it. */
    fun saveProgress(courseId: String, pageId: String, answers: List<PageAnswerData>?) {
        viewModelScope.launch {
            val result = repository.postPageInteraction(pageId, answers)
            if (result is ApiResult.Failure) {
                handleError(ErrorType.NetworkError(result.error.code, result.error.message) { saveProgress(courseId, pageId, answers) })
            }
        }
    }

    private fun moveOn(courseId: String, nextPageId: String) {
        if (nextPageId.isBlank()) loadCourse(courseId.ifBlank { this.courseId }, false) else loadPage(nextPageId, false)
    }

    /**
     * Runs the call with the loading or refreshing mark on, then hands on its data; a failure is
     * shown with a retry.
     */
    private fun <T> load(isRefresh: Boolean, retry: () -> Unit, call: suspend () -> ApiResult<T>, onSuccess: (T) -> Unit) {
        val indicator = if (isRefresh) refreshing else loading
        indicator.value = true
        viewModelScope.launch {
            val result = call()
            indicator.value = false
            when (result) {
                is ApiResult.Success -> onSuccess(result.data)
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message, retry))
            }
        }
    }
}
