package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.data.model.BugItem
import tester.api.TesterApi

/**
 * A test cycle's bug list items. ignorePagination asks for every bug in one reply; the statuses,
 * reproduction and custom-field arguments have no parameter in the bug list endpoint.
 */
class BugsListRepository(private val api: TesterApi) {
    suspend fun fetchBugs(
        testCycleId: String,
        statuses: List<String>,
        reproductionId: String?,
        ignorePagination: Boolean,
        includeCustomFields: Boolean
    ): ApiResult<List<BugItem>?> = withApiCall {
        api.getTestCycleBugs(
            testCycleId, page = if (ignorePagination) null else 1, perPage = if (ignorePagination) null else 25,
            featureIds = null, severities = null, submitter = null, availableForReproduction = null,
            withKnown = null, order = null, query = null
        ).bugs
    }
}
