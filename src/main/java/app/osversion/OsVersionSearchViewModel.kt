/*
 * Filters a list of OS versions supplied by the caller by name and publishes the result through
 * osVersions.
 */
package app.osversion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import io.test.android.data.model.OperatingSystemVersionData

class OsVersionSearchViewModel(analyticsManager: AnalyticsManager) :
    BaseViewModel(analyticsManager) {

    private val mutableOsVersions = MutableLiveData<List<OperatingSystemVersionData>>()
    val osVersions: LiveData<List<OperatingSystemVersionData>> = mutableOsVersions

    fun filterOsVersions(
        searchedOsVersion: String,
        osVersions: List<OperatingSystemVersionData>
    ) {
        // The match is a case-sensitive substring test, so "10" matches both "Version 10" and
        // "Version 100", and an empty search keeps every item. Setting value must happen on the
        // main thread.
        mutableOsVersions.value =
            osVersions.filter { it.name.contains(other = searchedOsVersion) }
    }

}
