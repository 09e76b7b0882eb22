/*
 * Summarizes how many profile sections are filled, built null-safely from the API info, and
 * derives a progress fraction, a label and a completeness flag from the two counts.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterProfileStrengthInfo

data class TesterProfileStrengthData(
  val totalSectionCount: Int = 0,
  val filledSectionCount: Int = 0,
  val profileMandatoryData: TesterProfileMandatoryData = TesterProfileMandatoryData(),
  val profileStrengthSections: List<ProfileStrengthSectionData> = listOf(),
) {

  /**
   * A null info yields zero counts, an empty section list and mandatory data built from null.
   */
  constructor(info : TesterProfileStrengthInfo?) : this (
      totalSectionCount = info?.totalSectionCount ?: 0,
      filledSectionCount = info?.filledSectionCount ?: 0,
      profileMandatoryData = TesterProfileMandatoryData(info?.profileMandatoryInfo),
      profileStrengthSections = info?.profileStrengthSections?. let { sections ->
        sections.map { ProfileStrengthSectionData(it) }
      } ?: listOf()
  )

  fun getProfileStrengthIndex(): Float {
    return when {
      totalSectionCount > 0 && totalSectionCount == filledSectionCount -> 1f
      // toFloat avoids integer division: 3 of 4 gives 0.75, not 0, and a zero total falls through
      // to 0f.
      totalSectionCount > 0 -> filledSectionCount / totalSectionCount.toFloat()
      else -> 0f
    }
  }

  fun getProfileStrengthText(): String {
    return when {
      totalSectionCount <= 0 -> ""
      filledSectionCount >= 0 -> "$filledSectionCount of $totalSectionCount completed"
      else -> ""
    }
  }

  fun profileFilledCompletely(): Boolean {
    return totalSectionCount > 0 && totalSectionCount == filledSectionCount
  }
}
