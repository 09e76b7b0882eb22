/*
 * Nests a tester achievement under the JSON key "achievement".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class SendInTestBadgeRequest(
    @Json(name = "achievement") val achievement: TesterAchievement
)
