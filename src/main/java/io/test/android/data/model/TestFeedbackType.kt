/*
 * Maps a feedback type name to its constant; null or unknown names yield NONE.
 */
package io.test.android.data.model

enum class TestFeedbackType(private val typeName: String) {
    NONE(""),
    TEST_SETUP("test_setup_feedback"),
    TEST_CYCLE("test_cycle_feedback"),
    ;

    companion object {

        fun findType(typeName: String?): TestFeedbackType {
            return entries.find { it.typeName == typeName } ?: NONE
        }
    }
}
