/*
 * Renders one row of a lazy list of personal settings fields. It serves as the item-content
 * function itself: it takes the row index and picks a view by the field's subtype. Editable text
 * and additional-info fields are shown without callbacks. Selectable text fields send clicks
 * through FieldKeySelectionHandler to the destination callback, and yes/no fields send them
 * through YesNoSelectionHandler.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.test.android.data.model.PersonalSettingsField
import io.test.android.data.model.PersonalSettingsField.AdditionalInfoField
import io.test.android.data.model.PersonalSettingsField.EditableTextField
import io.test.android.data.model.PersonalSettingsField.SelectableTextField
import io.test.android.data.model.PersonalSettingsField.SelectableYesNoOptionField

internal class FieldItemRenderer(
    private val fields: List<PersonalSettingsField>,
    private val onFieldKeySelected: (PersonalSettingsDestination) -> Unit,
    private val onYesNoSelected: (SelectableYesNoOptionField, Boolean?) -> Unit,
) : LazyItemScope.(Int, androidx.compose.runtime.Composer, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: androidx.compose.runtime.Composer,
        changedFlags: Int,
    ) {
        // The index must lie within fields, or the lookup throws.
        when (val field = fields[index]) {
            is EditableTextField -> EditableTextSettingFieldView(field)
            is AdditionalInfoField -> AdditionalInfoFieldView(field)
            is SelectableTextField -> {
                // Keying remember on the callback keeps the same handler instance across
                // recompositions until a different callback arrives.
                val onSelected = remember(onFieldKeySelected) {
                    FieldKeySelectionHandler(onFieldKeySelected)
                }
                SelectableTextSettingFieldView(
                    settingField = field,
                    onClick = onSelected,
                )
            }
            is SelectableYesNoOptionField -> {
                val onSelected = remember(onYesNoSelected) {
                    YesNoSelectionHandler(onYesNoSelected)
                }
                SelectableYesNoSettingFieldView(
                    settingField = field,
                    onSelected = onSelected,
                )
            }
        }
    }
}
