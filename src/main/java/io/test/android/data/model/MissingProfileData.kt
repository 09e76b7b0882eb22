package io.test.android.data.model

/** Which parts of the profile the tester still has to fill in before single jobs are offered. */
data class MissingProfileData(
    val deviceInfoCompleted: Boolean = true,
    val languageInfoCompleted: Boolean = true
) {
    val hasMissingData: Boolean get() = !deviceInfoCompleted || !languageInfoCompleted
}
