/*
 * Maps category keys to enum values, with NONE for a null, empty or unknown key.
 */
package io.test.android.data.model

enum class TestCycleCategory(
    val category: String
) {

    NONE(""),

    FUNCTIONAL("functional"),

    TEST_CASE("test_case");

    companion object {

        fun categoryNames(): List<String> {
            // NONE's blank key is dropped, so only the FUNCTIONAL and TEST_CASE keys are listed.
            return values().map { it.category }.filter { !it.isBlank() }
        }

        fun findCategoryType(categoryKey: String?): TestCycleCategory {
            return when (categoryKey) {
                null, "" -> NONE
                else -> values().firstOrNull { it.category == categoryKey } ?: NONE
            }
        }
    }
}
