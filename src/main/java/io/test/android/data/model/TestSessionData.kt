package io.test.android.data.model

import io.test.android.api.response.TestSession

/** A cycle's paid activity session and the lengths (option key: seconds) it can start or extend by. */
data class TestSessionData(val session: TestSession = TestSession()) {
    val availableMinutes: List<OptionData> get() = session.availableMinutes.orEmpty()
}
