/*
 * Maps a field's server name to a type, and findType returns NONE for a null or unknown name.
 */
package io.test.android.data.model

enum class CustomReportFieldType(private val fieldName: String) {
    NONE(""),
    FEATURE("test_feature_id"),
    REPORT_TYPE("custom_report_configuration_id");
    companion object {
        fun findType(name: String?): CustomReportFieldType {
            return entries.firstOrNull { it.fieldName == name } ?: NONE
        }
    }
}
