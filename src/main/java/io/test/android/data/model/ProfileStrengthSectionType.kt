/*
 * Section types keyed by their type name.
 */
package io.test.android.data.model

enum class ProfileStrengthSectionType(private val sectionTypeName: String) {
    MANDATORY("mandatory"), COMPLETED("completed"), OPTIONAL("optional");

    companion object {
        /**
         * Exact match on name; null or unknown names fall back to OPTIONAL.
         */
        fun getSectionType(name: String?) = values().firstOrNull { it.sectionTypeName == name } ?: OPTIONAL
    }
}
