/*
 * Renders a form for suggesting improvements to a bug report. A scrolling list shows a header,
 * then one section per field, then a submit or update button and an optional error line. Each
 * section shows the field's label, its current content as read-only text, and an editable box.
 * Typed text is not kept in this code: each change goes up through onAddImprovementSuggestion with
 * the field's type. Each box shows whatever suggestedImprovements returns for that type, so the
 * caller must store the value and recompose for typing to appear.
 */
package bug.suggestion

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R
import io.test.android.data.model.BugSuggestionFieldType
import io.test.android.data.model.SubmitBugImprovementSuggestionState
import io.test.android.data.model.SubmitImprovementSuggestionFieldData
import io.test.android.data.model.SuggestionCommentData

/**
 * Draws one field section. The same fieldType is used to read the box's value from
 * suggestedImprovements and to tag each change sent to the callback, so the two must agree for a
 * field to show its own text.
 */
@Composable
fun BugImprovementSuggestionFieldView(
    improvementFieldData: SubmitImprovementSuggestionFieldData,
    suggestedImprovements: SuggestionCommentData,
    onAddImprovementSuggestion: (String, BugSuggestionFieldType) -> Unit,
) {
    // The 24dp top padding is what separates one field section from the one above it in the list.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = improvementFieldData.fieldData.label,
            style = TextStyle(
                color = AppColors.labelColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                textAlign = TextAlign.Start,
            ),
        )

        // Only steps fields show every entry of fieldContent, as numbered rows. Every other field
        // type shows just the first entry.
        if (improvementFieldData.fieldData.fieldType == BugSuggestionFieldType.STEPS_FIELD) {
            // For fieldContent ["Open app", "Tap login"] this makes two rows, numbered "1." and
            // "2.". An empty list makes no rows, so only the label and the box appear.
            improvementFieldData.fieldContent.forEachIndexed { index, it ->
                Row(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The minimum width of 24dp gives each number the same starting width, so the
                    // step text lines up across rows while the numbers are short.
                    Text(
                        text = "${index + 1}.",
                        modifier = Modifier
                            .wrapContentWidth()
                            .widthIn(min = 24.dp)
                            .padding(end = 8.dp),
                        style = TextStyle(
                            color = AppColors.labelColor(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.Default,
                            textAlign = TextAlign.Start,
                        )
                    )
                    Text(
                        text = it,
                        style = TextStyle(
                            color = AppColors.labelColor(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.Default,
                            textAlign = TextAlign.Start,
                        )
                    )
                }
            }
        } else {
            // If fieldContent is empty, firstOrNull gives null and an empty string is drawn,
            // keeping the 12dp gap. Entries after the first are never shown for these fields.
            Text(
                text = improvementFieldData.fieldContent.firstOrNull() ?: "",
                modifier = Modifier.padding(top = 12.dp),
                style = TextStyle(
                    color = AppColors.labelColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Default,
                    textAlign = TextAlign.Start,
                )
            )
        }


        // The box is controlled: its value comes only from getFieldValue for this field's type.
        // Each keystroke only calls onAddImprovementSuggestion, so the box keeps showing the old
        // value until the caller updates suggestedImprovements. minLines makes the box at least
        // five lines tall even when it is empty.
        OutlinedTextField(
            value = suggestedImprovements.getFieldValue(improvementFieldData.fieldData.fieldType),
            onValueChange = {
                onAddImprovementSuggestion(it, improvementFieldData.fieldData.fieldType)
            },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 12.dp),
            textStyle = TextStyle(
                color = AppColors.hintColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                textAlign = TextAlign.Start,
            ),
            placeholder = {
                Text(text = "Enter your suggestion")
            },
            minLines = 5,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = AppColors.buttonColor(),
                unfocusedBorderColor = AppColors.borderColor(),
            )
        )
    }

}

/**
 * Builds the whole screen from suggestionState. It passes the same suggestedImprovements and
 * change callback to every field section, and leaves the submit handling to
 * onSuggestionSubmitAction.
 */
@Composable
fun BugImprovementSuggestionView(
    suggestionState: SubmitBugImprovementSuggestionState,
    suggestedImprovements: SuggestionCommentData,
    onAddImprovementSuggestion: (String, BugSuggestionFieldType) -> Unit,
    onSuggestionSubmitAction: () -> Unit
) {

    // When suggestionState.isNotEmpty() is false, the screen draws nothing at all: no header, no
    // button and no error.
    if (suggestionState.isNotEmpty()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = Color.White
                )
                .padding(16.dp)
        ) {

            // A fixed header, always the first item.
            item {
                Text(
                    text = "Suggested improvements",
                    style = TextStyle(color = AppColors.labelColor()),
                    fontSize = 16.sp,
                    fontFamily = FontFamily.Default,
                    fontWeight = FontWeight.Bold
                )
            }

            // Adds one section per entry of submitImprovementFields, in list order. The lambda
            // passes the text and field type through unchanged.
            items(suggestionState.submitImprovementFields) { fieldData ->
                BugImprovementSuggestionFieldView(
                    improvementFieldData = fieldData,
                    suggestedImprovements = suggestedImprovements,
                    onAddImprovementSuggestion = { improvement, fieldType ->
                        onAddImprovementSuggestion(improvement, fieldType)
                    })
            }
            // The button comes after all field sections. Clicking it only calls
            // onSuggestionSubmitAction, with no check of the entered text here.
            item {
                Button(
                    onClick = {
                        onSuggestionSubmitAction()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 30.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(6.dp),
                    contentPadding = PaddingValues(
                        horizontal = 16.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.buttonColor(),
                        contentColor = Color.White,
                    )
                ) {
                    // A non-blank suggestedImprovementId selects the update label. An empty or
                    // whitespace-only id selects the submit label.
                    Text(
                        text = stringResource(
                            if (suggestionState.suggestedImprovementId.isNotBlank()) R.string.action_update_suggestion
                            else R.string.action_submit_suggestion
                        ),
                        fontSize = 18.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // The error text is added only while emptySuggestion is true, and it appears below the
            // button rather than next to any field.
            if (suggestionState.emptySuggestion) {
                item {
                    Text(
                        text = stringResource(R.string.error_select_add_suggestion),
                        style = TextStyle(color = AppColors.errorRedColor()),
                        fontSize = 14.sp,
                        fontFamily = FontFamily.Default
                    )
                }
            }
            // Adds 16dp of space after the last item, on top of the list's own 16dp padding.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
