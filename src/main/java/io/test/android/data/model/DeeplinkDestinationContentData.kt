/*
 * Carries a destination screen type plus the IDs and titles that screen needs, with every field an
 * immutable value. Instances are built either from a JSONObject of snake_case keys through the
 * secondary constructor, or from a Parcel through CREATOR. writeToParcel and createFromParcel must
 * list the fields in exactly the same order, and both enums travel as their constant names.
 * isEmpty checks, per destination type, that the IDs that type relies on are present.
 * chatMessageCountToFetch turns chatMessageLimit into a fetch size aligned to pages of 25.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Every property has a default of an empty string, zero or a NONE enum constant, so a bare
 * instance can be built; isEmpty returns true for it because testerId is blank.
 */
data class DeeplinkDestinationContentData(val destinationType: DestinationType = DestinationType.NONE,
                                          val testerId: String = "",
                                          val notificationTitle: String = "",
                                          val notificationBody: String = "",
                                          val invitationId: String = "",
                                          val testCycleId: String = "",
                                          val testFeatureId: String = "",
                                          val customTaskId: String = "",
                                          val customTaskTitle: String = "",
                                          val chatMessageId: String = "",
                                          val chatMessageLimit: Int = 0,
                                          val bugId: String = "",
                                          val executionId: String = "",
                                          val bugFixConfirmationId: String = "",
                                          val bugReportConfirmationId: String = "",
                                          val academyCourseId: String = "",
                                          val coursePageId: String = "",
                                          val testTitle: String = "",
                                          val featureTitle: String = "",
                                          val bugTitle: String = "",
                                          val courseTitle: String = "",
                                          val badgeId: String = "",
                                          val granteeId: String = "",
                                          val badgeTitle: String = "",
                                          val campaignId: String = "",
                                          val campaignTitle: String = "",
                                          val testCategory: TestCycleCategory = TestCycleCategory.NONE) : Parcelable {

    // optString yields an empty string for a missing key and optInt yields 0, so absent fields end
    // up matching the primary constructor's defaults. Several keys differ from the property names:
    // academyCourseId reads "course_id", testTitle reads "test_cycle_title", featureTitle reads
    // "test_feature_title" and badgeTitle reads "badge_name". The screen type and the test
    // category are resolved from their strings by findType and findCategoryType.
    constructor(params: JSONObject): this(destinationType = DestinationType.findType(params.optString("screen_name")),
                                          testerId = params.optString("tester_id"),
                                          notificationTitle = params.optString("notification_title"),
                                          notificationBody = params.optString("notification_body"),
                                          invitationId = params.optString("invitation_id"),
                                          testCycleId = params.optString("test_cycle_id"),
                                          testFeatureId = params.optString("test_feature_id"),
                                          customTaskId = params.optString("custom_task_id"),
                                          customTaskTitle = params.optString("custom_task_title"),
                                          chatMessageId = params.optString("chat_message_id"),
                                          chatMessageLimit = params.optInt("chat_message_limit"),
                                          bugId = params.optString("bug_id"),
                                          executionId = params.optString("execution_id"),
                                          bugFixConfirmationId = params.optString("bug_fix_confirmation_id"),
                                          bugReportConfirmationId = params.optString("bug_report_confirmation_id"),
                                          academyCourseId = params.optString("course_id"),
                                          coursePageId = params.optString("course_page_id"),
                                          testTitle = params.optString("test_cycle_title"),
                                          featureTitle = params.optString("test_feature_title"),
                                          bugTitle = params.optString("bug_title"),
                                          courseTitle = params.optString("course_title"),
                                          badgeId = params.optString("badge_id"),
                                          granteeId = params.optString("grantee_id"),
                                          badgeTitle = params.optString("badge_name"),
                                          campaignId = params.optString("campaign_id"),
                                          campaignTitle = params.optString("campaign_title"),
                                          testCategory = TestCycleCategory.findCategoryType(params.optString("test_cycle_category")))

    // Rounds the limit up to whole pages of 25 messages, plus one extra page
    public val chatMessageCountToFetch: Int get() {
        return when {
            // Integer division drops the remainder before the two pages are added, so a limit of
            // 10 gives (0 + 2) * 25 = 50, 25 gives (1 + 2) * 25 = 75 and 30 gives (1 + 2) * 25 =
            // 75. A zero or negative limit falls through to a single page of 25.
            chatMessageLimit > 0 -> (chatMessageLimit / 25 + 2) * 25
            else -> 25
        }
    }

    // Returns 0 because the parcel holds only strings and an int, with no file descriptors.
    override fun describeContents(): Int = 0

    // Returns true when testerId is blank, whatever the destination. Otherwise it returns true
    // only when one of the IDs that the destination type relies on is blank. The when is used as
    // an expression over the enum with no else branch, so the compiler rejects it if a
    // DestinationType constant lacks a branch here.
    fun isEmpty(): Boolean {
        if (testerId.isBlank()) {
            return true
        } else {
            return when(destinationType) {
                DestinationType.NOTIFICATION_SETTINGS -> false
                // A bug destination needs both the cycle and the bug ID, so a notification
                // carrying only bug_id counts as empty.
                DestinationType.BUG_DETAILS -> testCycleId.isBlank() || bugId.isBlank()
                DestinationType.BUG_REPRODUCTION -> invitationId.isBlank()
                // The overview and chat screens also need a known category: a test_cycle_category
                // string that findCategoryType resolves to NONE makes the data empty even when
                // both IDs are set.
                DestinationType.TEST_OVERVIEW, DestinationType.TEST_CHAT -> testCategory == TestCycleCategory.NONE || testCycleId.isBlank() || invitationId.isBlank()
                DestinationType.BUG_REPORT_CONFIRMATION -> bugReportConfirmationId.isBlank()
                DestinationType.INTERNAL_BFC, DestinationType.EXTERNAL_BFC -> bugFixConfirmationId.isBlank()
                DestinationType.TEST_CASE_EXECUTION -> executionId.isBlank() || testCycleId.isBlank()
                DestinationType.TEST_FEATURE -> testFeatureId.isBlank() || testCycleId.isBlank()
                // These destinations need nothing beyond testerId.
                DestinationType.TEST_INVITATION_LIST, DestinationType.EXPLORE_TEST_INVITATIONS, DestinationType.EXPLORE_OPPORTUNITIES, DestinationType.EXPLORE_AVAILABLE_TASKS, DestinationType.LEARN_TAB -> false
                DestinationType.ACADEMY_COURSE -> academyCourseId.isBlank() || coursePageId.isBlank()
                DestinationType.EXTERNAL_SINGLE_TASK -> customTaskId.isBlank()
                // NONE is what an empty instance carries by default, so it never counts as
                // content.
                DestinationType.NONE -> true
                DestinationType.BADGE_DETAILS -> badgeId.isBlank()
                DestinationType.CAMPAIGN_DETAILS -> campaignId.isBlank()
            }
        }
    }

    // Each value here maps to a read at the same position in createFromParcel, so adding, removing
    // or reordering a field means changing both places together. Enums are written by name so that
    // valueOf can restore them.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(destinationType.name)
        dest.writeString(testerId)
        dest.writeString(notificationTitle)
        dest.writeString(notificationBody)
        dest.writeString(invitationId)
        dest.writeString(testCycleId)
        dest.writeString(testFeatureId)
        dest.writeString(customTaskId)
        dest.writeString(customTaskTitle)
        dest.writeString(chatMessageId)
        // The only int in the sequence; the reader must call readInt at this same slot, or every
        // later string would be read from the wrong place.
        dest.writeInt(chatMessageLimit)
        dest.writeString(bugId)
        dest.writeString(executionId)
        dest.writeString(bugFixConfirmationId)
        dest.writeString(bugReportConfirmationId)
        dest.writeString(academyCourseId)
        dest.writeString(coursePageId)
        dest.writeString(testTitle)
        dest.writeString(featureTitle)
        dest.writeString(bugTitle)
        dest.writeString(courseTitle)
        dest.writeString(badgeId)
        dest.writeString(granteeId)
        dest.writeString(badgeTitle)
        dest.writeString(campaignId)
        dest.writeString(campaignTitle)
        dest.writeString(testCategory.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeeplinkDestinationContentData> = object : Parcelable.Creator<DeeplinkDestinationContentData> {
            override fun createFromParcel(source: Parcel): DeeplinkDestinationContentData {
                // Arguments are evaluated in source order, so each readString consumes the next
                // value that writeToParcel wrote. The !! calls hold because every written property
                // is a non-null String. valueOf throws IllegalArgumentException if a stored name
                // matches no constant, for example after an enum constant is renamed.
                return DeeplinkDestinationContentData(destinationType = DestinationType.valueOf(source.readString()!!),
                                                      testerId = source.readString()!!,
                                                      notificationTitle = source.readString()!!,
                                                      notificationBody = source.readString()!!,
                                                      invitationId = source.readString()!!,
                                                      testCycleId = source.readString()!!,
                                                      testFeatureId = source.readString()!!,
                                                      customTaskId = source.readString()!!,
                                                      customTaskTitle = source.readString()!!,
                                                      chatMessageId = source.readString()!!,
                                                      chatMessageLimit = source.readInt(),
                                                      bugId = source.readString()!!,
                                                      executionId = source.readString()!!,
                                                      bugFixConfirmationId = source.readString()!!,
                                                      bugReportConfirmationId = source.readString()!!,
                                                      academyCourseId = source.readString()!!,
                                                      coursePageId = source.readString()!!,
                                                      testTitle = source.readString()!!,
                                                      featureTitle = source.readString()!!,
                                                      bugTitle = source.readString()!!,
                                                      courseTitle = source.readString()!!,
                                                      badgeId = source.readString()!!,
                                                      granteeId = source.readString()!!,
                                                      badgeTitle = source.readString()!!,
                                                      campaignId = source.readString()!!,
                                                      campaignTitle = source.readString()!!,
                                                      testCategory = TestCycleCategory.valueOf(source.readString()!!))
            }

            // Gives back a null-filled array of the requested size, as the Parcelable.Creator
            // contract expects.
            override fun newArray(size: Int): Array<DeeplinkDestinationContentData?> = arrayOfNulls(size)
        }
    }
}
