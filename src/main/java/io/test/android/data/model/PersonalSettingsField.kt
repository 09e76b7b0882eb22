/*
 * Represents personal settings fields as four immutable variants of a sealed interface, each with
 * a key and a position, built from nullable API response objects. Each secondary constructor
 * passes a possibly null response into the primary constructor, turning missing strings into empty
 * strings, missing flags into false and a missing position into 0, so a null response still gives
 * a field with all defaults. Because the interface is sealed, a when over the variants can be
 * exhaustive.
 */
package io.test.android.data.model

import io.test.android.api.response.AdditionalInfoSettingInfo
import io.test.android.api.response.EditableTextFieldSettingInfo
import io.test.android.api.response.SelectableTextFieldSettingInfo
import io.test.android.api.response.SelectableYesNoOptionSettingInfo

sealed interface PersonalSettingsField {
    val key: String
    val position: Int

    data class EditableTextField(
        val label: String = "",
        val value: String = "",
        val hint: String = "",
        val editable: Boolean = false,
        override val key: String = "",
        override val position: Int = 0,
    ) : PersonalSettingsField {
        constructor(info: EditableTextFieldSettingInfo?) : this(
            label = info?.label.orEmpty(),
            value = info?.value.orEmpty(),
            hint = info?.hint.orEmpty(),
            editable = info?.editable ?: false,
            key = info?.key.orEmpty(),
            position = info?.position ?: 0,
        )
    }

    data class SelectableTextField(
        val label: String = "",
        val value: String = "",
        val hint: String = "",
        val editable: Boolean = false,
        override val key: String = "",
        override val position: Int = 0,
    ) : PersonalSettingsField {
        constructor(info: SelectableTextFieldSettingInfo?) : this(
            label = info?.label.orEmpty(),
            value = info?.value.orEmpty(),
            hint = info?.hint.orEmpty(),
            editable = info?.editable ?: false,
            key = info?.key.orEmpty(),
            position = info?.position ?: 0,
        )
    }

    data class AdditionalInfoField(
        val message: String = "",
        val actionText: String = "",
        val link: String = "",
        override val key: String = "",
        override val position: Int = 0,
    ) : PersonalSettingsField {
        /**
         * The message is read from the response's text property, not from a label as in the other
         * variants.
         */
        constructor(info: AdditionalInfoSettingInfo?) : this(
            message = info?.text.orEmpty(),
            actionText = info?.actionText.orEmpty(),
            link = info?.link.orEmpty(),
            key = info?.key.orEmpty(),
            position = info?.position ?: 0
        )
    }

    data class SelectableYesNoOptionField(
        val label: String = "",
        val yesValue: Boolean = false,
        val noValue: Boolean = false,
        val hint: String = "",
        val editable: Boolean = false,
        override val key: String = "",
        override val position: Int = 0,
    ) : PersonalSettingsField {
        constructor(info: SelectableYesNoOptionSettingInfo?) : this(
            label = info?.label.orEmpty(),
            yesValue = info?.value == true,
            noValue = info?.value == false,
            hint = info?.hint.orEmpty(),
            editable = info?.editable ?: false,
            key = info?.key.orEmpty(),
            position = info?.position ?: 0,
        )

        /**
         * Rebuilds the nullable answer from the two flags; yes is checked first, so it wins if
         * both are set through the primary constructor, and both false returns null for no
         * selection.
         */
        fun getSelectedValue(): Boolean? {
            return when {
                yesValue -> true
                noValue -> false
                else -> null
            }
        }
    }
}
