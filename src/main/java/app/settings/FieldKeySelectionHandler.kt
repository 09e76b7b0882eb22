/*
 * Maps a clicked field key to a settings destination. The hobby and gender keys become Hobby and
 * Gender and are passed to the callback, and any other key is dropped without calling it.
 */
package app.settings

import selectable.SettingFieldType as SelectableField
import app.settings.PersonalSettingsDestination as FieldSelection

internal class FieldKeySelectionHandler(
    private val onSelected: (FieldSelection) -> Unit
) : (String) -> Unit {

    override fun invoke(fieldKey: String) {
        val field = when (fieldKey) {
            SelectableField.HOBBY.key -> FieldSelection.Hobby
            SelectableField.GENDER.key -> FieldSelection.Gender
            else -> null
        }
        if (field != null) {
            onSelected(field)
        }
    }

}
