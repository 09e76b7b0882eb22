/*
 * Fetches academy course summaries and pages, posts page answers, submits course tasks, and runs
 * the AI suggestion exchange for a course bug report. Suggestions take two steps:
 * requestSuggestions returns a prompt input id, and getSuggestions later reads that prompt input
 * by the same id. A successful task submission is also published on the progress flow. That way
 * any collector learns which course moved on and to which page, without the course screen having
 * asked.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.BugImprovementSuggestionLikeRequest
import io.test.android.api.request.CoursePageInteractionRequest
import io.test.android.api.request.CourseTaskSubmissionRequest
import io.test.android.api.request.SubmitCourseBugInputsPromptRequest
import io.test.android.api.request.TesterCoursePageInteractionInfo
import io.test.android.api.response.CoursePageInteractionInfo
import io.test.android.api.response.CoursePromptInputInfo
import io.test.android.api.response.CourseTaskSubmissionInfo
import io.test.android.data.model.AISuggestionsMetaData
import io.test.android.data.model.CoursePageData
import io.test.android.data.model.CourseSummaryData
import io.test.android.data.model.PageAnswerData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import tester.api.TesterApi

/** Academy courses: their summaries and pages, answers, task submissions and the AI's help on them. */
class CoursesRepository(private val api: TesterApi) {

    /** A course moved on without the course screen asking: a task page was submitted. */
    data class CourseProgress(val courseId: String, val nextPageId: String)

    /**
     * The flow has no replay. If nobody is collecting, an emitted value is dropped. With a
     * collector present, extraBufferCapacity = 1 lets one value wait while the collector catches
     * up; once that slot is full, emit suspends.
     */
    private val progressFlow = MutableSharedFlow<CourseProgress>(extraBufferCapacity = 1)
    /**
     * Exposed read-only, so only this repository can emit.
     */
    val progress: SharedFlow<CourseProgress> = progressFlow

    suspend fun getCourseSummary(courseId: String): ApiResult<CourseSummaryData> = withApiCall {
        val response = api.getCourseSummary(courseId)
        // The summary's id comes from the reply's course, not from the courseId argument.
        CourseSummaryData(response.course.id, response.course, response.pages)
    }

    suspend fun getCoursePage(pageId: String): ApiResult<CoursePageData> = withApiCall {
        val response = api.getCoursePageDetails(pageId)
        // The page is copied with its aiSuggestionsMeta replaced by the metadata sent at the top
        // level of the reply.
        response.coursePage.copy(aiSuggestionsMeta = AISuggestionsMetaData(response.aiSuggestionsMeta))
    }

    suspend fun postPageInteraction(pageId: String, answers: List<PageAnswerData>?): ApiResult<CoursePageInteractionInfo> =
        withApiCall {
            // Only the chosen option ids are sent. For example, two answers with options a and b
            // send [a, b]. A null answer list sends an empty list.
            val info = TesterCoursePageInteractionInfo(answers?.map { it.answerOptionId } ?: emptyList())
            api.postCoursePageInteraction(pageId, CoursePageInteractionRequest(info)).interaction
        }

    /**
     * The emit runs after withApiCall has returned, and only when the result is a Success. It can
     * suspend this call while a slow collector has the buffer slot filled.
     */
    suspend fun submitTask(request: CourseTaskSubmissionRequest): ApiResult<CourseTaskSubmissionInfo> = withApiCall {
        api.submitOnboardingCourseTask(request).submission
    }.also { result ->
        if (result is ApiResult.Success) progressFlow.emit(CourseProgress(result.data.courseId, result.data.nextPageId))
    }

    /** Hands the report to the AI; the id is the prompt input's, to ask for its output with. */
    suspend fun requestSuggestions(request: SubmitCourseBugInputsPromptRequest): ApiResult<String> = withApiCall {
        // Only the prompt input's id is kept from the reply; getSuggestions takes it later.
        api.submitCourseBugInputsPrompt(request).promptInput.id
    }

    suspend fun getSuggestions(promptInputId: String): ApiResult<CoursePromptInputInfo> = withApiCall {
        // Reads the prompt input by the id that requestSuggestions returned.
        api.getCourseBugAISuggestions(promptInputId).promptInput
    }

    suspend fun reactToSuggestions(promptOutputId: String, liked: Boolean?): ApiResult<Any> = withApiCall {
        // liked is sent as given, null included.
        api.reactToPromptOutput(promptOutputId, BugImprovementSuggestionLikeRequest(liked))
    }
}
