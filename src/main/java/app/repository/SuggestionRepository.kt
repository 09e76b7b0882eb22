/*
 * Reads the fields a bug can receive improvement suggestions on, and creates or edits a
 * suggestion. Creation is addressed by the bug's id, and updates by the suggestion's own id. Both
 * send the comments in the same request type, and both return the suggestion from the reply.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.CreateBugImprovementSuggestionRequest
import io.test.android.api.response.GetBugSuggestionFieldsResponse
import io.test.android.data.model.BugImprovementSuggestionData
import io.test.android.data.model.SuggestionCommentData
import tester.api.TesterApi

/** A bug's improvement suggestions: the fields to suggest for, and a suggestion created or updated. */
class SuggestionRepository(private val api: TesterApi) {
    /**
     * Returns the bug's suggestion fields; a missing list becomes empty.
     */
    suspend fun getComments(bugId: String): ApiResult<List<GetBugSuggestionFieldsResponse.Field>> =
        withApiCall { api.getBugSuggestionFields(bugId).fields.orEmpty() }

    suspend fun createSuggestion(bugId: String, comments: SuggestionCommentData): ApiResult<BugImprovementSuggestionData> =
        withApiCall { BugImprovementSuggestionData(api.createBugImprovementSuggestion(bugId, CreateBugImprovementSuggestionRequest(comments)).improvementSuggestion) }

    /**
     * id names the suggestion being edited, not the bug.
     */
    suspend fun updateSuggestion(id: String, comments: SuggestionCommentData): ApiResult<BugImprovementSuggestionData> =
        withApiCall { BugImprovementSuggestionData(api.updateBugImprovementSuggestion(id, CreateBugImprovementSuggestionRequest(comments)).improvementSuggestion) }
}
