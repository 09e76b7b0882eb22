/*
 * Builds the Compose screen for one task: SingleTaskView lays out a scrolling LazyColumn whose
 * items are the private section composables below, and each item is added only when its field on
 * SingleTaskWithExecutionData is non-blank or its condition holds. Data flows one way: the task
 * object is only read for display, and every interaction goes up through the callback lambdas
 * instead of changing the task here. Most sections repeat the same pattern of a bold
 * primary-coloured heading, a 1 dp secondary-coloured divider and then content. The only local
 * state is the saveable flag in TroubleOpeningLinkSection that reveals the "cannot execute"
 * comment form.
 */
package app.singletask.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.ActiveTaskCard
import app.ui.common.ComposeWebView
import app.ui.theme.AppColors
import coil.compose.AsyncImage
import io.test.android.R
import io.test.android.data.model.SingleTaskExecutionStatusType
import io.test.android.invitations.singleTask.SingleTaskWithExecutionData
import io.test.android.invitations.singleTask.TaskState

/**
 * Renders precondition.actionText in bold 18 sp as the label inside the confirm button of
 * BeforeYouStartSection; the style sets no colour, so the text takes the button's content colour
 * (white) from Material3's content colour.
 */
@Composable
private fun ActionTextSection(
    singleTask: SingleTaskWithExecutionData,
    rowScope: RowScope
) {
    Text(
        text = singleTask.precondition.actionText,
        style = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    )
}

/**
 * Shown only when instructions is non-blank; uses the same heading and divider pattern as the
 * other sections, with a 32 dp gap above the heading.
 */
@Composable
private fun InstructionsSection(
    singleTask: SingleTaskWithExecutionData,
    itemScope: LazyItemScope
) {
    // Instructions
    Text(
        text = stringResource(id = R.string.header_instructions),
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 32.dp
            ),
        style = TextStyle(
            color = AppColors.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 24.sp
        )
    )
    Divider(
        modifier = Modifier
            .padding(
                top = 4.dp
            ),
        thickness = 1.dp,
        color = AppColors.secondary
    )
    // The instructions string is handed to ComposeWebView as-is, and how it is rendered is decided
    // there, not in this file.
    ComposeWebView(
        singleTask.instructions, modifier = Modifier
            .padding(
                top = 12.dp
            )
    )
}

/**
 * Always the first list item, whatever the task contains; the Intent from ActiveTaskCard's return
 * action is forwarded unchanged to onReturnToOtherActiveTask.
 */
@Composable
private fun TaskLinkSection(
    taskState: TaskState,
    onReturnToOtherActiveTask: (intent: Intent) -> Unit
) {
    // Opened Active Task link
    ActiveTaskCard(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                bottom = 16.dp
            ),
        activeTaskState = taskState,
        onReturnToActiveTaskAction = { onReturnToOtherActiveTask(it) }
    )
}

/**
 * Composed only when externalSubmissionUrl is non-blank. It shows the launch card first, then a
 * "having trouble" heading and a toggle button, and only after that toggle a comment field with a
 * submit button.
 */
@Composable
private fun TroubleOpeningLinkSection(
    singleTask: SingleTaskWithExecutionData,
    onExecuteExternalTaskAction: () -> Unit,
    onExecutionCommentUpdate: (String) -> Unit,
    onUnableToExecuteAction: () -> Unit
) {
    // The launch card gets only taskContentInfo and a callback, not the URL, so the owner of
    // onExecuteExternalTaskAction must find the page to open.
    ExecuteSingleTaskView(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = 20.dp
            ),
        taskContentInfo = singleTask.taskContentInfo,
        onStartTaskAction = { onExecuteExternalTaskAction() }
    )
    Text(
        text = stringResource(id = R.string.header_having_trouble_opening_the_link),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 32.dp),
        style = TextStyle(
            color = AppColors.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 24.sp
        )
    )
    Divider(
        modifier = Modifier
            .padding(
                top = 4.dp
            ),
        thickness = 1.dp,
        color = AppColors.secondary
    )
    // Held with rememberSaveable so an opened comment form survives configuration changes and
    // saved-state restores; nothing in this file sets it back to false, so the form stays open
    // once revealed.
    var canUserAddComment by rememberSaveable { mutableStateOf(false) }
    // Clicking only sets the flag to true, so later clicks change nothing. Once the flag is true
    // the colours switch from secondary/primary to accent/white, making the button look selected
    // while the form is open.
    Button(
        onClick = { canUserAddComment = true },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 16.dp
            )
            .height(32.dp),
        shape = RoundedCornerShape(6.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (canUserAddComment) AppColors.accent else AppColors.secondary,
            contentColor = if (canUserAddComment) Color.White else AppColors.primary
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The label stays the same whether or not the form is open; only the colours show the
        // state.
        Text(text = stringResource(id = R.string.button_cannot_execute_task))
    }
    // The heading, text field and submit button are composed only after the toggle, so none of
    // them take space before that.
    if (canUserAddComment) {
        Text(
            text = stringResource(id = R.string.header_provide_short_comment_on_encountered_issue),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 20.dp
                ),
            style = TextStyle(
                color = AppColors.info,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                lineHeight = 20.sp
            )
        )
        // A controlled field: the shown text is always singleTask.unableToExecuteComment, and each
        // edit goes only to onExecutionCommentUpdate, so typed characters appear only once the
        // caller passes back a task holding the new comment.
        TextField(
            value = singleTask.unableToExecuteComment,
            onValueChange = { onExecutionCommentUpdate(it) },
            modifier = Modifier
                .padding(
                    top = 12.dp
                )
                .fillMaxWidth()
                .heightIn(min = 110.dp),
            textStyle = TextStyle(
                color = AppColors.primary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Start
            ),
            placeholder = {
                Text(text = stringResource(id = R.string.label_comment))
            },
            isError = false,
            colors = TextFieldDefaults.colors(
                focusedIndicatorColor = AppColors.accent,
                unfocusedIndicatorColor = AppColors.secondary,
                errorIndicatorColor = AppColors.error
            )
        )
        // Submit passes no arguments, so the handler must read the comment from the state it
        // updated through onExecutionCommentUpdate; the button is enabled whatever the comment
        // contains.
        Button(
            onClick = { onUnableToExecuteAction() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 40.dp)
                .height(44.dp),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.accent,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(text = stringResource(id = R.string.button_submit))
        }
    }
}

/**
 * Title row: an optional remote icon followed by the title, centred vertically against each other.
 */
@Composable
private fun TaskTitleSection(
    singleTask: SingleTaskWithExecutionData,
    itemScope: LazyItemScope
) {
    // Title
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon
        val iconUrl = singleTask.iconUrl
        // The icon and its 12 dp spacer are both skipped for a blank URL, so the title then starts
        // flush with no leading gap.
        if (iconUrl.isNotBlank()) {
            // Coil loads the URL into a 20 dp slot; a null contentDescription marks the image as
            // decorative for accessibility services.
            AsyncImage(
                model = iconUrl,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
        }

        // Text title
        Text(
            text = singleTask.title,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = Color.Black,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                lineHeight = 32.sp
            )
        )
    }
}

/**
 * Shown only when description is non-blank; same layout as InstructionsSection, but with 24 dp
 * above the heading instead of 32 dp.
 */
@Composable
private fun DescriptionSection(
    singleTask: SingleTaskWithExecutionData,
    itemScope: LazyItemScope
) {
    // Description
    Text(
        text = stringResource(id = R.string.header_description),
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 24.dp
            ),
        style = TextStyle(
            color = AppColors.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 24.sp
        )
    )
    Divider(
        modifier = Modifier
            .padding(
                top = 4.dp
            ),
        thickness = 1.dp,
        color = AppColors.secondary
    )
    // As with the instructions, the description string goes to ComposeWebView unchanged.
    ComposeWebView(
        singleTask.description, modifier = Modifier
            .padding(
                top = 12.dp
            )
    )
}

/**
 * Shown when the execution status label is non-blank; draws a status icon before the label for two
 * known statuses.
 */
@Composable
private fun ResultSection(
    singleTask: SingleTaskWithExecutionData,
    itemScope: LazyItemScope
) {
    // Result
    Text(
        text = stringResource(id = R.string.header_result),
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 24.dp
            ),
        style = TextStyle(
            color = AppColors.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 24.sp
        )
    )
    Divider(
        modifier = Modifier
            .padding(
                top = 4.dp
            ),
        thickness = 1.dp,
        color = AppColors.secondary
    )
    // The label has weight(1f), so it fills the width left over after the optional 16 dp icon and
    // its 8 dp end padding, and wraps inside that space.
    Row(
        modifier = Modifier.padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon
        val status = singleTask.execution.status.status
        // Only BLOCKED and PASSED get an icon; for any other status the row holds just the label.
        if (status == SingleTaskExecutionStatusType.BLOCKED
            || status == SingleTaskExecutionStatusType.PASSED
        ) {
            Icon(
                painterResource(
                    when (status) {
                        // Inside this guard the status can only be BLOCKED or PASSED, so else here
                        // means PASSED and picks the check icon.
                        SingleTaskExecutionStatusType.BLOCKED -> R.drawable.ic_cannot_test
                        else -> R.drawable.ic_check
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        end = 8.dp
                    )
                    .size(16.dp),
                tint = when (status) {
                    // The tint follows the same pairing: the error colour for BLOCKED and the
                    // success colour for PASSED.
                    SingleTaskExecutionStatusType.BLOCKED -> AppColors.error
                    else -> AppColors.success
                }
            )
        }
        // Text
        Text(
            text = singleTask.execution.status.label,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = AppColors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                lineHeight = 20.sp
            )
        )
    }
}

/**
 * Shows execution.comment as read-only text, under a heading that uses the same label_comment
 * string as the placeholder of the comment input field.
 */
@Composable
private fun CommentSection(
    singleTask: SingleTaskWithExecutionData,
    itemScope: LazyItemScope
) {
    // Result comment
    Text(
        text = stringResource(id = R.string.label_comment),
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 32.dp
            ),
        style = TextStyle(
            color = AppColors.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 24.sp
        )
    )
    Divider(
        modifier = Modifier
            .padding(
                top = 4.dp
            ),
        thickness = 1.dp,
        color = AppColors.secondary
    )
    Text(
        text = singleTask.execution.comment,
        modifier = Modifier
            .padding(
                top = 12.dp
            ),
        style = TextStyle(
            color = AppColors.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 20.sp
        )
    )
}

/**
 * Shows the precondition text and a confirm button that sends SingleTaskAction.CONFIRM.
 */
@Composable
private fun BeforeYouStartSection(
    singleTask: SingleTaskWithExecutionData,
    onTaskAction: (SingleTaskAction) -> Unit,
    itemScope: LazyItemScope
) {
    // Before you start heading
    Text(
        text = stringResource(id = R.string.header_before_you_start),
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 32.dp
            ),
        style = TextStyle(
            color = AppColors.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 24.sp
        )
    )
    // Same 1 dp divider under the heading as in the other sections.
    Divider(
        modifier = Modifier
            .padding(
                top = 4.dp
            ),
        thickness = 1.dp,
        color = AppColors.secondary
    )

    // Content
    if (singleTask.precondition.content.isNotBlank()) {
        // The precondition body is skipped when blank, so a precondition with only an action text
        // shows the heading and the button alone.
        Text(
            text = singleTask.precondition.content,
            modifier = Modifier
                .padding(
                    top = 12.dp
                ),
            style = TextStyle(
                color = AppColors.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                lineHeight = 20.sp
            )
        )
    }

    // Action button
    if (singleTask.precondition.actionText.isNotBlank()) {
        // The confirm button appears only when there is action text to show. Its content padding
        // of 20 dp by 8 dp, instead of the zero padding used by the other buttons, leaves room
        // around the bold label.
        Button(
            onClick = { onTaskAction(SingleTaskAction.CONFIRM) },
            modifier = Modifier
                .padding(
                    top = 40.dp
                )
                .height(44.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.accent,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp)
        ) {
            // Passes the Button's own RowScope receiver as the second argument.
            ActionTextSection(singleTask, this)
        }
    }
}

/**
 * Public launch card, also used inside TroubleOpeningLinkSection. The caller's modifier is applied
 * before the background and inner padding, so any padding the caller adds ends up outside the
 * rounded surface-coloured box, while the 16/12/16/16 dp padding sits inside it.
 */
@Composable
fun ExecuteSingleTaskView(
    modifier: Modifier,
    taskContentInfo: String,
    onStartTaskAction: () -> Unit
) {
    // Task executor
    Column(
        modifier = modifier
            .background(
                AppColors.surface,
                RoundedCornerShape(5.dp)
            )
            .padding(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 16.dp
            )
    ) {
        // The icon and the info text sit side by side; the icon's 2 dp top padding moves it down
        // slightly against the first line of text.
        Row {
            // Icon
            Icon(
                painter = painterResource(id = R.drawable.ic_message_exclamation),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(20.dp),
                tint = AppColors.accent
            )

            // Content
            Text(
                text = taskContentInfo,
                modifier = Modifier
                    .padding(
                        start = 8.dp
                    ),
                style = TextStyle(
                    color = AppColors.primary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Start
                )
            )
        }

        // Button
        Button(
            onClick = { onStartTaskAction() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp)
                .height(44.dp),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.accent,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // Tapping anywhere on the button only calls onStartTaskAction; this composable does no
            // navigation itself.
            Text(
                text = stringResource(id = R.string.action_go_to_external_page)
            )
        }
    }
}

/**
 * Screen entry point. The item order is fixed: active-task card, title, description, result,
 * comment, before-you-start, instructions, trouble section, then bottom spacers. Each user action
 * is forwarded to the matching callback parameter without being handled here.
 */
@Composable
fun SingleTaskView(
    modifier: Modifier,
    singleTask: SingleTaskWithExecutionData,
    activeTaskViewState: TaskState,
    onTaskAction: (action: SingleTaskAction) -> Unit,
    onExecuteExternalTaskAction: () -> Unit,
    onExecutionCommentUpdate: (comment: String) -> Unit,
    onUnableToExecuteAction: () -> Unit,
    onReturnToOtherActiveTask: (intent: Intent) -> Unit
) {
    // The Box aligns the list to the top start and applies the caller's modifier around it.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart // where the content should be
    ) {
        // The list fills the Box with 16 dp of padding, and rememberLazyListState keeps the scroll
        // position across recompositions.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            state = rememberLazyListState()
        ) {
            // Opened Active Task link
            item {
                // Added without any condition, so the list always has at least this item and the
                // final spacer.
                TaskLinkSection(activeTaskViewState, onReturnToOtherActiveTask)
            }

            // Title
            if (singleTask.title.isNotBlank()) {
                item {
                    // Each `this` passed into a section here is the LazyItemScope of its item
                    // block.
                    TaskTitleSection(singleTask, this)
                }
            }

            // Description
            if (singleTask.description.isNotBlank()) {
                item {
                    DescriptionSection(singleTask, this)
                }
            }

            // Result
            if (singleTask.execution.status.label.isNotBlank()) {
                item {
                    ResultSection(singleTask, this)
                }
            }

            // Result comment
            if (singleTask.execution.comment.isNotBlank()) {
                item {
                    CommentSection(
                        singleTask,
                        this
                    )
                }
            }

            // Before you start heading
            if (singleTask.precondition.isNotEmpty() && !singleTask.reservation.testerReadConfirmed) {
                // Needs a non-empty precondition and a reservation whose testerReadConfirmed is
                // false; once a task arrives with the flag set, the whole section drops out of the
                // list.
                item {
                    BeforeYouStartSection(
                        singleTask,
                        onTaskAction,
                        this
                    )
                }
            }

            // Instructions
            if (singleTask.instructions.isNotBlank()) {
                // The instructions come after the before-you-start section, so an unconfirmed
                // precondition appears above them.
                item {
                    InstructionsSection(
                        singleTask,
                        this
                    )
                }
            }

            // Having problems opening the link
            if (singleTask.externalSubmissionUrl.isNotBlank()) {
                // Whether this section appears depends on externalSubmissionUrl, even though the
                // section itself never reads the URL.
                item {
                    TroubleOpeningLinkSection(
                        singleTask,
                        onExecuteExternalTaskAction,
                        onExecutionCommentUpdate,
                        onUnableToExecuteAction
                    )
                }
            }

            // Adds 60 dp of extra bottom space when the task has neither execution nor
            // reservation, or has a reservation only; with the spacer that always follows, the
            // list then ends with 84 dp (60 + 24) of blank space, and with 24 dp otherwise.
            if (singleTask.hasNoExecutionOrReservation() || singleTask.hasReservationOnly()) {
                item {
                    Spacer(modifier = Modifier.height(60.dp))
                }
            }

            // This last spacer is always added, so the final section never sits against the list's
            // bottom padding.
            item {
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

}
