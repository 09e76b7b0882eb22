/*
 * Moshi target for profile strength. It holds the total and filled section counts, the mandatory
 * block and the section list, and each is null when the JSON omits it.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterProfileStrengthInfo(
    @Json(name = "total_section_count") val totalSectionCount: Int? = null,
    @Json(name = "filled_section_count") val filledSectionCount: Int? = null,
    @Json(name = "mandatory") val profileMandatoryInfo: TesterProfileMandatoryInfo? = null,
    @Json(name = "sections") val profileStrengthSections: List<ProfileStrengthSectionInfo>? = null,
)
