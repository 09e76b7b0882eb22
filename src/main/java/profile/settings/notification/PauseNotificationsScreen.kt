/*
 * Builds the pause-notifications settings screen in Compose. When the schedule reports a pause, it
 * shows a card with the pause description and a resume button. Otherwise it shows the description
 * as centered text. Below that comes a radio list of pause periods read from a string array. Each
 * choice ends in onPauseNotificationsAction with a length in milliseconds counted from now, and
 * the resume button sends 0. Choosing the last option adds date and time fields backed by one
 * remembered instant, pickedTime. The date dialog and the time dialog both read and overwrite it,
 * and each one merges its pick with the other part of pickedTime, keeps the result no earlier than
 * now, closes itself and reports the time remaining.
 */
package profile.settings.notification

import android.text.Layout
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerLayoutType
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import app.ui.theme.AppColors
import app.ui.view.PauseTextView
import app.paging.LanguageFormatter
import util.TimeFormatter
import io.test.android.R
import io.test.android.data.model.NotificationsScheduleData
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.max

/**
 * Holds no state of its own: the description text and the resume click handler both come from the
 * caller, which decides what resuming means.
 */
@Composable
fun ResumeNotificationView(
    pauseDescription: String,
    onResumeNotificationsAction: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppColors.cardBackground(),
                RoundedCornerShape(5.dp)
            )
            .padding(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 16.dp
            )
    ) {
        Column {
            Row {
                // A null contentDescription marks the bell as decorative, so accessibility
                // services skip it and read only the text beside it.
                Icon(
                    painter = painterResource(R.drawable.ic_notification_off),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppColors.buttonColor()
                )

                // The factory builds one PauseTextView when this node enters composition. Update
                // runs after that and again when it is recomposed with a new pauseDescription, so
                // every style setting lives in update and is reapplied together with the text.
                AndroidView(
                    factory = { context ->
                        PauseTextView(context)
                    },
                    modifier = Modifier.padding(start = 8.dp),
                    update = { view ->
                        view.setTextSize(14.sp.value)
                        view.setLineSpacing(0f, 1.2f)
                        view.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)
                        view.setTextColor(AppColors.textPrimary().toArgb())
                        view.text = LanguageFormatter.format(pauseDescription)
                    }
                )
            }
            // Zero contentPadding lets the label sit centered in the fixed 44 dp height without
            // the button's default inner padding.
            Button(
                onClick = onResumeNotificationsAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp)
                    .height(44.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.buttonColor(),
                    contentColor = Color.White
                ),
                shape = RoundedCornerShape(6.dp),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(
                    text = stringResource(R.string.action_resume),
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PauseNotificationsScreen(
    pauseSchedule: NotificationsScheduleData,
    onPauseNotificationsAction: (Long) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(AppColors.screenBackground())
            .padding(16.dp)
    ) {
        // Pause lengths in milliseconds for the first five options, matched to the option labels
        // by index: 1, 4, 8 and 24 hours, then 48 hours less 1 ms. For example, 60 * 60 * 4 * 1000
        // = 14,400,000 ms.
        val durations = LongArray(5)
        durations[0] = 60L * 60 * 1000
        durations[1] = 60L * 60 * 4 * 1000
        durations[2] = 60L * 60 * 8 * 1000
        durations[3] = 60L * 60 * 24 * 1000
        durations[4] = 60L * 60 * 48 * 1000 - 1
        // The labels come from resources, so their order must line up with durations by index or a
        // row would report another row's length.
        val options = stringArrayResource(R.array.options_pause_notification_period)
        // The selection is stored as the label text, not its index, and starts empty so no row is
        // checked. It lives only while this screen stays in composition, so leaving the screen and
        // returning clears it.
        val (selectedOption, onSelectionChanged) = remember { mutableStateOf("") }

        if (pauseSchedule.isPaused()) {
            // Resuming sends 0 and also clears the selection, which hides the custom date and time
            // fields below.
            ResumeNotificationView(
                pauseDescription = pauseSchedule.description,
                onResumeNotificationsAction = {
                    onPauseNotificationsAction(0L)
                    onSelectionChanged("")
                }
            )
        } else {
            Text(
                text = pauseSchedule.description,
                style = androidx.compose.ui.text.TextStyle(
                    color = AppColors.textPrimary(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = androidx.compose.ui.text.font.FontFamily.Default,
                    lineHeight = 20.sp,
                    textAlign = TextAlign.Center
                )
            )
        }

        // The top gap is 16 dp under the card and 20 dp under plain text. selectableGroup lets
        // accessibility services treat the rows as one radio group.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (pauseSchedule.isPaused()) 16.dp else 20.dp, bottom = 0.dp)
                .selectableGroup(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The border, the 40 dp height and the selectable click area all cover the whole row.
            // Only the trailing padding indents the radio button and label.
            options.forEachIndexed { index, option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = AppColors.borderColor(),
                            shape = RoundedCornerShape(5.dp)
                        )
                        .height(40.dp)
                        .selectable(
                            selected = (option == selectedOption),
                            role = Role.RadioButton,
                            onClick = {
                                if (index in durations.indices) {
                                    // An option whose index lies past the end of durations only
                                    // becomes selected here. If it is the last option, its pause
                                    // is reported later by the date or time dialog.
                                    onPauseNotificationsAction(durations[index])
                                }
                                onSelectionChanged(option)
                            }
                        )
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null so the row's selectable handles every tap and the radio
                    // button only draws the state. Both read the same comparison, so they never
                    // disagree.
                    RadioButton(
                        selected = (option == selectedOption),
                        onClick = null,
                        colors = RadioButtonDefaults.colors(
                            selectedColor = AppColors.buttonColor(),
                            unselectedColor = AppColors.textSecondary()
                        )
                    )
                    Text(
                        text = option,
                        modifier = Modifier.padding(start = 8.dp),
                        style = androidx.compose.ui.text.TextStyle(
                            color = AppColors.textPrimary(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = androidx.compose.ui.text.font.FontFamily.Default
                        )
                    )
                }
            }
        }

        // The last option lets the user pick a custom date and time
        if (options.isNotEmpty() && options.last() == selectedOption) {
            // These states are remembered inside this branch, so deselecting the last option
            // discards them. Choosing it again starts with both dialogs closed and pickedTime at
            // the current instant.
            val showDatePicker = remember { mutableStateOf(false) }
            val showTimePicker = remember { mutableStateOf(false) }
            // The date field, the time field and both dialogs share this one instant. It is shown
            // at once, but nothing is reported until a dialog confirms.
            val pickedTime = remember { mutableLongStateOf(System.currentTimeMillis()) }

            Text(
                text = stringResource(R.string.label_date),
                modifier = Modifier.padding(top = 16.dp),
                style = androidx.compose.ui.text.TextStyle(
                    color = AppColors.textPrimary(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = androidx.compose.ui.text.font.FontFamily.Default
                )
            )

            Box {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .border(
                            width = 1.dp,
                            color = AppColors.borderColor(),
                            shape = RoundedCornerShape(5.dp)
                        )
                        .height(40.dp)
                        .clickable { showDatePicker.value = true }
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both fields render the same pickedTime, so confirming either dialog
                    // refreshes both.
                    Text(TimeFormatter.formatDate(pickedTime.longValue))
                }
            }

            Text(
                text = stringResource(R.string.label_time),
                modifier = Modifier.padding(top = 20.dp),
                style = androidx.compose.ui.text.TextStyle(
                    color = AppColors.textPrimary(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = androidx.compose.ui.text.font.FontFamily.Default
                )
            )

            Box {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .border(
                            width = 1.dp,
                            color = AppColors.borderColor(),
                            shape = RoundedCornerShape(5.dp)
                        )
                        .height(40.dp)
                        .clickable { showTimePicker.value = true }
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(TimeFormatter.formatTime(pickedTime.longValue))
                }
            }

            if (showDatePicker.value) {
                // Dates from about a day ago up to one year ahead can be picked
                val datePickerState = rememberDatePickerState(
                    selectableDates = object : SelectableDates {
                        // utcTimeMillis is the picker's UTC midnight for a day. With now at N, a
                        // day whose midnight is N - 86,400,000 fails the first test (86,399,000 -
                        // 86,400,000 < 0), while one at N - 86,000,000 passes. The second test
                        // rejects midnights 31,536,000,000 ms or more after N. The clock is read
                        // again on every call.
                        override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                            val difference = utcTimeMillis - System.currentTimeMillis()
                            return 86399000L + difference > 0L && difference < 31536000000L
                        }
                    }
                )
                // Wrapping derivedStateOf in remember keeps the OK button tied to
                // selectedDateMillis, which starts null, so OK stays disabled until a day is
                // tapped.
                val confirmEnabled = remember {
                    derivedStateOf { datePickerState.selectedDateMillis != null }
                }

                // Tapping outside and pressing Cancel both only close the dialog, leaving
                // pickedTime and the reported pause unchanged.
                DatePickerDialog(
                    onDismissRequest = { hideDatePickerDialog(showDatePicker) },
                    confirmButton = {
                        ScheduleDatePickerSection(
                            datePickerState = datePickerState,
                            onPauseNotificationsAction = onPauseNotificationsAction,
                            confirmEnabled = confirmEnabled,
                            pickedTime = pickedTime,
                            showDatePicker = showDatePicker
                        )
                    },
                    dismissButton = {
                        DismissDatePickerButton(showDatePicker)
                    }
                ) {
                    DatePickerDialogContent(datePickerState)
                }
            }

            if (showTimePicker.value) {
                // The state is created afresh each time the dialog opens and is seeded from
                // pickedTime. is24Hour false shows a 12-hour face with the AM/PM selector styled
                // in TimePickerSection.
                val timePickerState = rememberTimePickerState(
                    initialHour = TimeFormatter.getHour(pickedTime.longValue),
                    initialMinute = TimeFormatter.getMinute(pickedTime.longValue),
                    is24Hour = false
                )
                // usePlatformDefaultWidth false lets the dialog span the screen width minus 32 dp
                // on each side instead of the platform's default dialog width.
                AlertDialog(
                    onDismissRequest = { hideTimePickerDialog(showTimePicker) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    properties = DialogProperties(usePlatformDefaultWidth = false)
                ) {
                    TimePickerSection(
                        timePickerState,
                        showTimePicker,
                        pickedTime,
                        onPauseNotificationsAction
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScheduleDatePickerSection(
    datePickerState: DatePickerState,
    onPauseNotificationsAction: (Long) -> Unit,
    confirmEnabled: State<Boolean>,
    pickedTime: MutableLongState,
    showDatePicker: MutableState<Boolean>,
) {
    // The click hands the picker state and the shared states to confirmPickedTime, which does all
    // the merging and reporting.
    TextButton(
        onClick = {
            confirmPickedTime(
                datePickerState,
                pickedTime,
                showDatePicker,
                onPauseNotificationsAction
            )
        },
        enabled = confirmEnabled.value,
    ) {
        Text(stringResource(android.R.string.ok))
    }
}

/**
 * Merges the chosen day with pickedTime's hour and minute. Example: it is 14:30 and pickedTime
 * shows 09:00. Picking tomorrow gives local midnight tomorrow, which lies after now, and setting
 * 09:00 yields tomorrow at 09:00. Picking today gives a midnight already past, so now is used
 * instead; 09:00 is set on it, that lies in the past, and the result falls back to now.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun confirmPickedTime(
    datePickerState: DatePickerState,
    pickedTime: MutableLongState,
    showDatePicker: MutableState<Boolean>,
    onPauseNotificationsAction: (Long) -> Unit,
) {
    val now = System.currentTimeMillis()
    val selected = datePickerState.selectedDateMillis?.let { utcDateToLocalMidnight(it) }

    val actualSelected = selected ?: now
    // For today, or an earlier day the picker allows, the midnight has already passed, so now's
    // date is used. Seconds and milliseconds left on finalSelected survive the hour and minute set
    // below.
    val finalSelected = if (actualSelected > now) actualSelected else now

    val selectedCalendar = Calendar.getInstance()
    val finalCalendar = Calendar.getInstance()
    // pickedTime is read here only for its hour and minute; its date is replaced by the picked
    // one.
    selectedCalendar.timeInMillis = pickedTime.longValue
    finalCalendar.timeInMillis = finalSelected

    // Keep the previously picked time of day on the newly picked date
    finalCalendar.set(Calendar.HOUR_OF_DAY, selectedCalendar.get(Calendar.HOUR_OF_DAY))
    finalCalendar.set(Calendar.MINUTE, selectedCalendar.get(Calendar.MINUTE))

    // A merged instant that lies in the past, as happens when today is picked with an hour already
    // gone, is replaced by the current instant.
    val final = if (finalCalendar.timeInMillis < System.currentTimeMillis()) {
        System.currentTimeMillis()
    } else {
        finalCalendar.timeInMillis
    }

    pickedTime.longValue = final
    showDatePicker.value = false
    // Reports the remaining length, not the instant. The clock is read again here, so a result
    // just set to now can come out a few ms negative, which max turns into 0.
    onPauseNotificationsAction(max(0L, pickedTime.longValue - System.currentTimeMillis()))
}

/**
 * Returns local midnight of the calendar date that the picker's UTC-midnight value stands for.
 */
private fun utcDateToLocalMidnight(utcMillis: Long): Long {
    // The picker marks a day by its midnight in UTC. Reading year, month and day in UTC, then
    // setting them on a default-zone calendar after clear() zeroes its time fields, gives that
    // day's 00:00:00.000 in local time. Reading the fields in the local zone instead would give
    // the previous day in zones west of UTC.
    val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    utcCalendar.timeInMillis = utcMillis
    val localCalendar = Calendar.getInstance()
    localCalendar.clear()
    localCalendar.set(
        utcCalendar.get(Calendar.YEAR),
        utcCalendar.get(Calendar.MONTH),
        utcCalendar.get(Calendar.DAY_OF_MONTH)
    )
    return localCalendar.timeInMillis
}

@Composable
private fun DismissDatePickerButton(showDatePicker: MutableState<Boolean>) {
    // Cancel shares the dismiss path with tapping outside, so neither touches pickedTime.
    TextButton(onClick = { hideDatePickerDialog(showDatePicker) }) {
        Text(stringResource(android.R.string.cancel))
    }
}

private fun hideDatePickerDialog(showDatePicker: MutableState<Boolean>) {
    showDatePicker.value = false
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DatePickerDialogContent(
    datePickerState: DatePickerState,
) {
    // showModeToggle false keeps the dialog in calendar form with no switch to typed input.
    DatePicker(
        state = datePickerState,
        showModeToggle = false
    )
}

private fun hideTimePickerDialog(showTimePicker: MutableState<Boolean>) {
    showTimePicker.value = false
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TimePickerSection(
    timePickerState: TimePickerState,
    showTimePicker: MutableState<Boolean>,
    pickedTime: MutableLongState,
    onPauseNotificationsAction: (Long) -> Unit,
) {
    // The basic AlertDialog supplies no buttons or background, so this column draws the white
    // rounded panel and places Cancel and OK itself at the end.
    Column(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(32.dp))
            .padding(
                start = 20.dp,
                top = 24.dp,
                end = 20.dp,
                bottom = 12.dp
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // layoutType Vertical fixes the arrangement regardless of screen orientation instead of
        // following the default, which depends on it.
        TimePicker(
            state = timePickerState,
            colors = TimePickerDefaults.colors(
                periodSelectorSelectedContainerColor = AppColors.selectedContainer(),
                periodSelectorSelectedContentColor = Color.White
            ),
            layoutType = TimePickerLayoutType.Vertical
        )
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // Cancel only closes the dialog; pickedTime and the reported pause stay as they were.
            TextButton(onClick = { hideTimePickerButton(showTimePicker) }) {
                Text(stringResource(android.R.string.cancel))
            }
            TextButton(
                onClick = {
                    applyTimePicked(
                        pickedTime,
                        timePickerState,
                        showTimePicker,
                        onPauseNotificationsAction
                    )
                }
            ) {
                Text(stringResource(android.R.string.ok))
            }
        }
    }
}

private fun hideTimePickerButton(showTimePicker: MutableState<Boolean>) {
    showTimePicker.value = false
}

/**
 * Keeps pickedTime's date, but never one before today, then sets the picked hour and minute.
 * Example: pickedTime is a future day at 10:00 and the picker reads 08:15, so the result is that
 * day at 08:15. If the date is today and the picker reads a time already passed, the result falls
 * back to now; it does not roll over to the next day.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun applyTimePicked(
    pickedTime: MutableLongState,
    timePickerState: TimePickerState,
    showTimePicker: MutableState<Boolean>,
    onPauseNotificationsAction: (Long) -> Unit,
) {
    // Taking the later of pickedTime and now means a pickedTime left behind the clock starts from
    // the current date and seconds instead of its old ones.
    val initialStartTime = max(pickedTime.longValue, System.currentTimeMillis())
    val selectedTime = Calendar.getInstance()
    selectedTime.timeInMillis = initialStartTime

    selectedTime.set(Calendar.HOUR_OF_DAY, timePickerState.hour)
    selectedTime.set(Calendar.MINUTE, timePickerState.minute)

    selectedTime.isLenient = false

    // Same clamp as the date dialog: a merged instant in the past becomes the current instant.
    pickedTime.longValue = if (selectedTime.timeInMillis < System.currentTimeMillis()) {
        System.currentTimeMillis()
    } else {
        selectedTime.timeInMillis
    }

    showTimePicker.value = false

    // Reports the remaining milliseconds from a fresh clock read, clamped at 0 in the same way as
    // the date dialog.
    onPauseNotificationsAction(max(0L, pickedTime.longValue - System.currentTimeMillis()))
}
