package access

/** Whose test environment an access view shows: a test cycle's or a bug report confirmation's. */
enum class AccessType {
    TEST_CYCLE,
    BUG_REPORT_CONFIRMATION
}
