/*
 * Renders a settings screen that lists notification delivery options, each with an optional icon,
 * a one-line label and description, an on/off switch and, while the option is on and has
 * frequencies, a radio group of frequencies. The views keep no authoritative copy of the settings:
 * every switch toggle or frequency click builds a modified copy of the option and passes it to
 * onUpdateDeliveryOptionSettings. What appears on screen changes only when the caller supplies the
 * updated data again. NotificationItemSettingsScreen feeds each option of the item into
 * NotificationDeliveryOptionView, which hands its events to the private helpers below.
 */
package profile.settings.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.data.model.NotificationDeliveryOptionData
import io.test.android.data.model.NotificationFrequencyData
import io.test.android.data.model.NotificationItemData

/**
 * Draws one delivery option; the switch and radio buttons take their state straight from
 * deliveryOption, so it must be recomposed with new data for a change to show.
 */
@Composable
fun NotificationDeliveryOptionView(
    deliveryOption: NotificationDeliveryOptionData,
    onUpdateDeliveryOptionSettings: (NotificationDeliveryOptionData) -> Unit,
) {
    Column(
        modifier = Modifier.padding(vertical = 14.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An id of 0 is treated as no icon; the row then starts directly with the text column.
            val iconId = deliveryOption.optionType.iconId

            if (iconId != 0) {
                Icon(
                    painter = painterResource(id = iconId),
                    contentDescription = null, // decorative only
                    modifier = Modifier.size(20.dp),
                )
            }

            // weight(1f) makes the text column take all width left over, pushing the switch to the
            // end; with maxLines = 1 and ellipsis, a long label or description is cut short rather
            // than squeezing the switch.
            Column(modifier = Modifier.padding(horizontal = 12.dp).weight(1f)) {
                Text(
                    text = deliveryOption.label,
                    modifier = Modifier.padding(bottom = 2.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style =
                        TextStyle(
                            color = AppColors.primaryText,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Default,
                        ),
                )
                Text(
                    text = deliveryOption.description,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style =
                        TextStyle(
                            color = AppColors.secondaryText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Default,
                        ),
                )
            }
            // The checked state is deliveryOption.enabled, not local state, so the switch only
            // flips once the caller sends back the copy made by emitEnabledChange; the semantics
            // modifier gives it the option's label as its spoken description.
            Switch(
                checked = deliveryOption.enabled,
                onCheckedChange = { emitEnabledChange(onUpdateDeliveryOptionSettings, deliveryOption, it) },
                modifier = Modifier.semantics { applyLabelSemantics(deliveryOption, this) },
                colors =
                    SwitchDefaults.colors(
                        checkedTrackColor = AppColors.accent,
                        checkedBorderColor = AppColors.accent,
                        uncheckedThumbColor = AppColors.outline,
                        uncheckedTrackColor = AppColors.inactive,
                        uncheckedBorderColor = AppColors.outline,
                    ),
            )
        }

        // The frequency list is shown only when the option is enabled and has at least one
        // frequency; turning the switch off hides it without touching the stored frequencies.
        if (deliveryOption.enabled) {
            val frequencies = deliveryOption.frequencies
            if (frequencies.isNotEmpty()) {
                var selectedFrequency by remember { mutableStateOf(NotificationFrequencyData()) }

                // selectableGroup marks the rows as one radio group for accessibility services.
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 4.dp)
                            .selectableGroup(),
                ) {
                    frequencies.forEach { frequency ->
                        val isSelected: Boolean = frequency.enabled
                        // The whole 44dp row is the click target with the radio-button role, so a
                        // tap anywhere on it selects the frequency.
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(44.dp)
                                    .selectable(
                                        selected = isSelected,
                                        role = Role.RadioButton,
                                        onClick = { selectFrequency({ selectedFrequency = it }, frequency, deliveryOption, onUpdateDeliveryOptionSettings) },
                                    ).padding(horizontal = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // onClick is null so the button takes no clicks of its own and the
                            // row's selectable handles them; its selected state comes from the
                            // frequency's enabled flag.
                            RadioButton(
                                selected = frequency.enabled,
                                onClick = null,
                                colors =
                                    RadioButtonDefaults.colors(
                                        selectedColor = AppColors.accent,
                                        unselectedColor = AppColors.inactive,
                                    ),
                            )
                            Text(
                                text = frequency.label,
                                modifier = Modifier.padding(start = 12.dp),
                                style =
                                    TextStyle(
                                        color = AppColors.primaryText,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = FontFamily.Default,
                                    ),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Records the clicked frequency through setSelected, then emits a copy of the option whose
 * frequency list marks only matching entries as enabled. The event is sent even when the clicked
 * frequency was already enabled.
 */
private fun selectFrequency(
    setSelected: (NotificationFrequencyData) -> Unit,
    frequency: NotificationFrequencyData,
    deliveryOption: NotificationDeliveryOptionData,
    onUpdateDeliveryOptionSettings: (NotificationDeliveryOptionData) -> Unit
) {
    setSelected(frequency)
    onUpdateDeliveryOptionSettings(
        deliveryOption.copy(
            frequencies = deliveryOption.frequencies.map {
                // Matching is by name: with A enabled and a click on B, the list A, B, C becomes A
                // off, B on, C off; any entries sharing B's name would all be turned on.
                it.copy(enabled = it.name == frequency.name)
            },
        )
    )
}

/**
 * Sets the option's label as the content description, so the switch is announced with the label
 * next to it.
 */
private fun applyLabelSemantics(deliveryOption: NotificationDeliveryOptionData, semantics: SemanticsPropertyReceiver) {
    semantics.contentDescription = deliveryOption.label
}

/**
 * Changes only the enabled flag and keeps the frequencies, so switching the option back on shows
 * the frequency it had before.
 */
private fun emitEnabledChange(onUpdateDeliveryOptionSettings: (NotificationDeliveryOptionData) -> Unit, deliveryOption: NotificationDeliveryOptionData, it: Boolean) {
    onUpdateDeliveryOptionSettings(deliveryOption.copy(enabled = it))
}

@Composable
fun NotificationItemSettingsScreen(
    itemSettings: NotificationItemData,
    onUpdateDeliveryOptionSettings: (NotificationDeliveryOptionData) -> Unit,
) {
    // Padding is applied after background, so the background fills the whole screen and the
    // padding only insets the list items.
    LazyColumn(modifier = Modifier.fillMaxSize().background(AppColors.background).padding(16.dp)) {
        // A leading 8dp spacer item adds space above the first option inside the scrolling list.
        item { Spacer(modifier = Modifier.height(8.dp)) }
        // Items are created by index count with no keys, so Compose tracks each option by its
        // position in notificationDeliveryOptions.
        items(itemSettings.notificationDeliveryOptions.size) { index ->
            val item = itemSettings.notificationDeliveryOptions[index]
            NotificationDeliveryOptionView(item, onUpdateDeliveryOptionSettings)
        }
    }
}
