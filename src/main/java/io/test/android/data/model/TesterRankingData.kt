/*
 * One tester in a ranking: id, display name and avatar URL.
 */
package io.test.android.data.model

data class TesterRankingData(
    val testerId: String = "",
    val testerName: String = "",
    val avatarUrl: String = ""
)
