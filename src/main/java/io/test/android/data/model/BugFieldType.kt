package io.test.android.data.model

import com.squareup.moshi.Json

/** The fields of a bug report: key is the server's field name, viewType the form row that edits it. */
enum class BugFieldType(val key: String, val viewType: BugFieldsViewType) {
    @Json(name = "title") BUG_FIELD_TITLE("title", BugFieldsViewType.INPUT),
    @Json(name = "url") BUG_FIELD_URL("url", BugFieldsViewType.INPUT),
    @Json(name = "steps") BUG_FIELD_STEPS("steps", BugFieldsViewType.STEPS),
    @Json(name = "severity") BUG_FIELD_SEVERITY("severity", BugFieldsViewType.SEVERITY),
    @Json(name = "attachments") BUG_FIELD_ATTACHMENTS("attachments", BugFieldsViewType.ATTACHMENTS),
    @Json(name = "devices") BUG_FIELD_DEVICES("devices", BugFieldsViewType.MULTI_CHOICE),
    @Json(name = "expected_result") BUG_FIELD_EXPECTED_RESULT("expected_result", BugFieldsViewType.INPUT),
    @Json(name = "actual_result") BUG_FIELD_ACTUAL_RESULT("actual_result", BugFieldsViewType.INPUT),
    @Json(name = "language") BUG_FIELD_LANGUAGE("language", BugFieldsViewType.DROP_DOWN),
    @Json(name = "feature_id") BUG_FIELD_FEATURE_ID("feature_id", BugFieldsViewType.DROP_DOWN),
    @Json(name = "bug_type") BUG_FIELD_BUG_TYPE("bug_type", BugFieldsViewType.DROP_DOWN);

    companion object {
        fun findItem(name: String): BugFieldType? = entries.firstOrNull { it.key == name }
    }
}

/** The kinds of bug form rows. */
enum class BugFieldsViewType(val id: Int) { DROP_DOWN(0), SEVERITY(1), INPUT(2), STEPS(3), ATTACHMENTS(4), MULTI_CHOICE(5) }

/** A field is locked when the bug's permitted attributes are given and do not name it. */
fun isUpdateDisabled(type: BugFieldType, permittedAttributes: List<String>): Boolean =
    permittedAttributes.isNotEmpty() && type.key !in permittedAttributes
