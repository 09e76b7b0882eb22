/*
 * Turns a server bug report into the form the screens show and carries it between Android
 * components as a Parcelable. The secondary constructor turns a possibly null BugReport into
 * non-null fields, with empty strings and lists where values are missing. Severity picks both a
 * theme icon attribute and a fixed tint colour. Parceling is written by hand, and writeToParcel
 * and CREATOR must handle the same fields in the same order, so both change together.
 */
package io.test.android.data.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import io.test.android.R
import io.test.android.api.response.BugReport
import kotlinx.parcelize.parcelableCreator

/**
 * A reported bug as the screens show it. feature is the feature's title; testId is the id of the
 * bug's test cycle.
 */
data class BugData(
    val id: String = "",
    val testId: String = "",
    val title: String = "",
    val severity: String = "",
    val location: String = "",
    val actualResult: String = "",
    val expectedResult: String = "",
    val steps: List<String> = emptyList(),
    val attachments: List<AttachmentData> = emptyList(),
    val feature: String = "",
    val featureData: TestFeatureData? = null,
    val bugTypeKey: String = "",
    val bugLanguage: String = "",
    val availableLanguages: List<LanguageData> = emptyList(),
    val devices: List<DevicesData> = emptyList()
) : Parcelable {

    /**
     * A null report gives a BugData whose strings and lists are all empty, so isNotEmpty is false.
     * devices is not taken from the report and keeps its empty default. Each available language is
     * built together with the report's own language.
     */
    constructor(report: BugReport?) : this(
        id = report?.id.orEmpty(),
        testId = report?.testCycleId.orEmpty(),
        title = report?.title.orEmpty(),
        severity = report?.severity.orEmpty(),
        location = report?.url.orEmpty(),
        actualResult = report?.actualResult.orEmpty(),
        expectedResult = report?.expectedResult.orEmpty(),
        steps = report?.steps.orEmpty(),
        attachments = report?.attachments.orEmpty().map { AttachmentData(it) },
        feature = report?.feature?.title.orEmpty(),
        featureData = report?.feature?.let { TestFeatureData(it) },
        bugTypeKey = report?.bugType.orEmpty(),
        bugLanguage = report?.language.orEmpty(),
        availableLanguages = report?.availableLanguages.orEmpty().map { LanguageData(it, report?.language) }
    )

    /** Theme attribute of the severity icon. */
    @get:AttrRes
    val severityIconId: Int
        get() = when (severity) {
            "critical" -> R.attr.ic_severity_critical
            "high" -> R.attr.ic_severity_high
            "medium" -> R.attr.ic_severity_medium
            else -> R.attr.ic_severity_low
        }

    /**
     * Severity is matched exactly and case-sensitively. Any other value, including an empty one,
     * falls back to the green low-severity tint, just as the icon falls back to the low icon.
     */
    @get:ColorInt
    val severityIconTint: Int
        get() = Color.parseColor(
            when (severity) {
                "critical" -> "#B71C1C"
                "high" -> "#E65100"
                "medium" -> "#F9A825"
                else -> "#2E7D32"
            }
        )

    /**
     * A bug counts as present only when its id has non-whitespace text.
     */
    fun isNotEmpty(): Boolean = id.isNotBlank()

    override fun describeContents(): Int = 0

    /**
     * The order here must match createFromParcel; featureData is preceded by a 1/0 presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(testId)
            writeString(title)
            writeString(severity)
            writeString(location)
            writeString(actualResult)
            writeString(expectedResult)
            writeStringList(steps)
            writeTypedList(attachments)
            writeString(feature)
            // This flag tells createFromParcel whether a TestFeatureData follows. Without it, a
            // null featureData would shift every later field.
            writeInt(if (featureData != null) 1 else 0)
            // featureData writes itself inline rather than through writeParcelable, so no class
            // name is written and the reader must call TestFeatureData.CREATOR directly.
            featureData?.writeToParcel(parcel, flags)
            writeString(bugTypeKey)
            writeString(bugLanguage)
            writeTypedList(availableLanguages)
            // devices is written last, so it must also stay the last field that createFromParcel
            // reads.
            writeTypedList(devices)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BugData> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // Kotlin evaluates arguments in the order they are written, and here that order is
                // the read order. These named arguments must therefore stay in writeToParcel's
                // order, even though named parameters would allow reordering.
                BugData(
                    id = readString()!!,
                    testId = readString()!!,
                    title = readString()!!,
                    severity = readString()!!,
                    location = readString()!!,
                    actualResult = readString()!!,
                    expectedResult = readString()!!,
                    steps = createStringArrayList()!!,
                    attachments = createTypedArrayList(parcelableCreator<AttachmentData>())!!,
                    feature = readString()!!,
                    featureData = if (readInt() != 0) TestFeatureData.CREATOR.createFromParcel(parcel) else null,
                    bugTypeKey = readString()!!,
                    bugLanguage = readString()!!,
                    availableLanguages = createTypedArrayList(parcelableCreator<LanguageData>())!!,
                    devices = createTypedArrayList(parcelableCreator<DevicesData>())!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<BugData>(size)
        }
    }
}
