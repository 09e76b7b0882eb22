/*
 * Moshi target for the work experience section: a title, an employment status setting and, read
 * from employment_places, the employment history setting.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class WorkExperienceDetailsInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "employment_status") val employmentStatus: SelectableTextFieldSettingInfo? = null,
    @Json(name = "employment_places") val employmentHistory: EmploymentHistorySettingInfo? = null,
)
