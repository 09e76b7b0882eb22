/*
 * Renders a read-only list of feedback questions inside one white card with rounded corners and a
 * border. Each entry shows its question text in bold, a star rating when the question has one, and
 * the tester's answer when it is not blank. A divider separates entries but is not drawn after the
 * last one. The function keeps no state and draws only from the list it is passed.
 */
package composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.FeedbackStarRating
import io.test.android.data.model.TestFeedbackQuestionData
import app.ui.theme.AppColors

@Composable
fun TestFeedbackQuestionsView(questions: List<TestFeedbackQuestionData>) {
    // The padding modifiers come after background and border, so the 16dp sides and 12dp bottom
    // sit inside the drawn frame. The space at the top comes from each question text's own
    // vertical padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(5.dp))
            .border(1.dp, AppColors.borderColor(), RoundedCornerShape(5.dp))
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The index is used only to decide whether a divider follows this entry.
        questions.forEachIndexed { index, feedbackQuestion ->
            Column {
                Text(
                    text = feedbackQuestion.content,
                    modifier = Modifier.padding(vertical = 12.dp),
                    style = TextStyle(
                        color = AppColors.textColor(),
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Bold
                    )
                )

                // The rating widget appears only when hasRatingField is set, and ratingValue is
                // passed to it unchanged.
                if (feedbackQuestion.hasRatingField) {
                    FeedbackStarRating(
                        modifier = Modifier.padding(bottom = 12.dp),
                        rating = feedbackQuestion.ratingValue
                    )
                }

                // isBlank treats empty and whitespace-only answers as missing, so such questions
                // show no answer line.
                if (!feedbackQuestion.testerAnswer.isBlank()) {
                    Text(
                        text = feedbackQuestion.testerAnswer,
                        modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 16.sp,
                            fontFamily = FontFamily.Default,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }

                // For three questions, indices 0 and 1 get a divider and index 2 does not. An
                // empty list draws only the card frame with its bottom padding.
                if (index < questions.size - 1) {
                    Divider(
                        modifier = Modifier.padding(top = 12.dp, bottom = 12.dp),
                        color = AppColors.borderColor()
                    )
                }
            }
        }
    }
}
