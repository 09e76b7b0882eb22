/*
 * Captioned setting item mapped from the API; a null info or a null field gives empty strings.
 */
package io.test.android.data.model

import io.test.android.api.response.ItemWithCaptionSettingInfo

data class ItemWithCaptionFieldData(
    val id: String = "",
    val value: String = "",
    val caption: String = ""
) {
    constructor(info: ItemWithCaptionSettingInfo?) : this(
        id = info?.id.orEmpty(),
        value = info?.value.orEmpty(),
        caption = info?.caption.orEmpty()
    )
}
