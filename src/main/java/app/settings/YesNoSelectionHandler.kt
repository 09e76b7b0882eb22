/*
 * Forwards a yes/no field and its selected value to the callback, and does nothing when the field
 * has no selected value.
 */
package app.settings

import io.test.android.data.model.PersonalSettingsField.SelectableYesNoOptionField

internal class YesNoSelectionHandler(
    private val onSelected: (SelectableYesNoOptionField, Boolean?) -> Unit,
) : (SelectableYesNoOptionField) -> Unit {

    override fun invoke(field: SelectableYesNoOptionField) {
        val yesNo = field.getSelectedValue() ?: return
        onSelected(field, yesNo)
    }
}
