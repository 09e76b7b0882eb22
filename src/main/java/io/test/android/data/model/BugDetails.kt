package io.test.android.data.model

/** A filled-in bug form, as submitted. */
class BugDetails {
    var attachments: List<AttachmentItem> = emptyList()
    var bugType: String = ""
    var inputLanguage: String = ""
    var actualResult: String = ""
    var expectedResult: String = ""
    var devices: List<DeviceItem> = emptyList()
    var featureId: String = ""
    var severity: String = ""
    var steps: List<String> = emptyList()
    var title: String = ""
    var url: String = ""
}

/** A device chosen for a bug, with its browsers. */
data class BugDeviceData(val deviceId: String = "", val devicesInfo: List<BugBrowserData> = emptyList(), val defaultValue: Boolean = false)

data class BugBrowserData(val browserId: String = "", val key: String = "", val selected: Boolean = false)

/** A test cycle's bug types, for the form's checks. */
data class BugSubmissionData(val bugTypes: List<SubmissionBugType> = emptyList()) {
    fun getSelectedBugTypeFieldTypes(key: String): List<BugFieldType> =
        bugTypes.firstOrNull { it.name == key }?.fields.orEmpty().mapNotNull { BugFieldType.findItem(it.name) }
}
