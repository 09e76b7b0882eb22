package io.test.android.data.model

import io.test.android.api.response.ItemWithCaptionSettingInfo

/** One of the tester's languages: its name and a caption such as "Native". */
data class LanguageFieldData(val id: String = "", val value: String = "", val caption: String = "") {
    constructor(info: ItemWithCaptionSettingInfo) : this(info.id.orEmpty(), info.value.orEmpty(), info.caption.orEmpty())
}
