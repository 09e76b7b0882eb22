/*
 * Holds one test feature as a Parcelable value that can be built from either of two API response
 * types or rebuilt from a Parcel. The two secondary constructors turn nulls in the response into
 * empty strings, false or empty lists, so every field is non-null except the user story flag.
 * writeToParcel and Creator.createFromParcel form a pair that must write and read the same fields
 * in the same order. Nested user stories, bugs and testing results are handed to their own
 * writeToParcel and CREATOR.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.BugReport
import io.test.android.api.response.Feature
import io.test.android.api.response.TestFeature
import io.test.android.api.response.UserStoryResponse

data class TestFeatureData(
    val id: String = "",
    val featureId: String = "",
    val title: String = "",
    val howToFind: String = "",
    val description: String = "",
    val testCasePayout: String = "",
    val isReadConfirmationPresent: Boolean = false,
    val isUserStoryTestingAllowed: Boolean? = false,
    val enabledBugTypes: List<String> = emptyList(),
    val userStories: List<UserStoryData> = emptyList(),
    val bugs: List<BugData> = emptyList(),
    val testingResults: TestingResultsData = TestingResultsData(),
    val storiesConfigured: Boolean = false
) : Parcelable {

    /**
     * A null testFeature yields all defaults. Each bug is converted through BugReport before
     * becoming BugData, and testingResults is built from the possibly null response value.
     */
    constructor(testFeature: TestFeature?) : this(
        id = testFeature?.id ?: "",
        featureId = testFeature?.featureId ?: "",
        title = testFeature?.title ?: "",
        howToFind = testFeature?.howToFind ?: "",
        description = testFeature?.description ?: "",
        testCasePayout = testFeature?.testCasePayout ?: "",
        isReadConfirmationPresent = testFeature?.isReadConfirmationPresent ?: false,
        isUserStoryTestingAllowed = testFeature?.isUserStoryTestingAllowed ?: false,
        enabledBugTypes = testFeature?.enabledBugTypes ?: emptyList(),
        userStories = testFeature?.userStories?.map { response: UserStoryResponse -> UserStoryData(response) } ?: emptyList(),
        bugs = testFeature?.bugs?.map { BugData(BugReport(it)) } ?: emptyList(),
        testingResults = TestingResultsData(testFeature?.testingResults),
        storiesConfigured = testFeature?.storiesConfigured ?: false
    )

    /**
     * This source has no user stories, bugs or results, so featureId repeats id, the story testing
     * flag is forced to false and testingResults is default-built.
     */
    constructor(feature: Feature?) : this(
        id = feature?.id ?: "",
        featureId = feature?.id ?: "",
        title = feature?.title ?: "",
        howToFind = feature?.howToFind ?: "",
        description = feature?.description ?: "",
        testCasePayout = feature?.testCasePayout ?: "",
        isReadConfirmationPresent = feature?.testerReadConfirmationPresent ?: false,
        isUserStoryTestingAllowed = false,
        enabledBugTypes = feature?.enabledBugTypes ?: emptyList(),
        userStories = emptyList(),
        bugs = emptyList(),
        testingResults = TestingResultsData(),
        storiesConfigured = feature?.userStoriesConfigured ?: false
    )

    /**
     * Either field being blank, including whitespace-only, counts as empty.
     */
    fun isEmpty() = id.isBlank() || title.isBlank()

    /**
     * Both conditions must hold: storiesConfigured true with zero availableUserStories gives
     * false.
     */
    val userStoriesConfigured: Boolean
        get() = storiesConfigured && (testingResults.availableUserStories > 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(featureId)
        parcel.writeString(title)
        parcel.writeString(howToFind)
        parcel.writeString(description)
        parcel.writeString(testCasePayout)
        parcel.writeInt(if (isReadConfirmationPresent) 1 else 0)
        // Nullable flag: a presence marker followed by the value
        if (isUserStoryTestingAllowed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isUserStoryTestingAllowed) 1 else 0)
        }
        parcel.writeStringList(enabledBugTypes)
        // Each list is written as its count followed by its elements, with no per-element type
        // marker, so the reader must already know the element class.
        parcel.writeInt(userStories.size)
        for (story in userStories) {
            story.writeToParcel(parcel, flags)
        }
        parcel.writeInt(bugs.size)
        for (bug in bugs) {
            bug.writeToParcel(parcel, flags)
        }
        // Written inline rather than through writeParcelable, so the reader calls
        // TestingResultsData.CREATOR directly at this same position.
        testingResults.writeToParcel(parcel, flags)
        parcel.writeInt(if (storiesConfigured) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<TestFeatureData> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them; a change to either side must
         * be mirrored in the other, or every later value is misread.
         */
        override fun createFromParcel(parcel: Parcel): TestFeatureData {
            // The !! calls throw if a string slot holds null; writeToParcel writes these from
            // non-null properties.
            val id = parcel.readString()!!
            val featureId = parcel.readString()!!
            val title = parcel.readString()!!
            val howToFind = parcel.readString()!!
            val description = parcel.readString()!!
            val testCasePayout = parcel.readString()!!
            val isReadConfirmationPresent = parcel.readInt() != 0
            // Mirrors the presence marker: 0 means null and no second int is read; otherwise the
            // next int gives the value, so a written true arrives as 1 then 1.
            val isUserStoryTestingAllowed = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val enabledBugTypes = parcel.createStringArrayList()!!
            val storyCount = parcel.readInt()
            val userStories = ArrayList<UserStoryData>(storyCount)
            for (i in 0 until storyCount) {
                userStories.add(UserStoryData.CREATOR.createFromParcel(parcel))
            }
            val bugCount = parcel.readInt()
            val bugs = ArrayList<BugData>(bugCount)
            for (i in 0 until bugCount) {
                bugs.add(BugData.CREATOR.createFromParcel(parcel))
            }
            val testingResults = TestingResultsData.CREATOR.createFromParcel(parcel)
            val storiesConfigured = parcel.readInt() != 0
            return TestFeatureData(
                id, featureId, title, howToFind, description, testCasePayout, isReadConfirmationPresent,
                isUserStoryTestingAllowed, enabledBugTypes, userStories, bugs, testingResults, storiesConfigured
            )
        }

        override fun newArray(size: Int): Array<TestFeatureData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TestFeatureData> = Creator()
    }
}
