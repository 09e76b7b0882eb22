/*
 * Parses the list found under tests. Each item's convert builds ActivityTestData, and every
 * missing string becomes empty.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityTestData
import io.test.android.data.model.TestCycleCategory

data class TesterTestListResponse(
    @Json(name = "tests") val items: List<TesterTestActivityInfo>? = null,
)

data class TesterTestActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
    @Json(name = "test_type") val testType: String? = null,
) : TesterActivityInfoType {
    /**
     * The leading flag is true only when testType equals TestCycleCategory.TEST_CASE's category. A
     * null or any other type gives false, and the test is then built as a non-test-case activity.
     */
    override fun convert() = ActivityTestData(testType == TestCycleCategory.TEST_CASE.category, id.orEmpty(), testCycleId.orEmpty(), title.orEmpty(), status.orEmpty())
}
