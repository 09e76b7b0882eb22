/*
 * Maps raw status strings to enum values; findStatus returns UNKNOWN for null or unmatched names
 * and matches case-sensitively.
 */
package io.test.android.data.model

enum class TesterProfileStatus(val statusName: String) {
  UNKNOWN(""),
  CREATED("created"),
  ONBOARDING("onboarding"),
  APPROVED("approved"),
  BANNED("banned"),
  REJECTED("rejected");

  companion object {
    fun findStatus(statusName: String?) = values().firstOrNull { it.statusName == statusName } ?: UNKNOWN
  }
}
