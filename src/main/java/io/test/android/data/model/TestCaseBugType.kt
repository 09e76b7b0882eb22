/*
 * Marks a step's reported item as a bug, a reproduction, or NONE.
 */
package io.test.android.data.model

enum class TestCaseBugType {
    NONE,
    BUG,
    BUG_REPRODUCTION
}
