/*
 * Lays out the info sections in one padded column: for each section, a bold title and below it a
 * smaller description in the secondary colour. A null title or description shows as empty text.
 */
package feedback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.PrimaryTextColor
import app.ui.theme.SecondaryTextColor
import io.test.android.api.response.TestFeedbackMetaSectionInfo

/** The feedback form's info sheet: each section's title and text. */
@Composable
fun FeedbackInfoSheetContent(feedbackInfo: List<TestFeedbackMetaSectionInfo>) {
    Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 32.dp)) {
        feedbackInfo.forEach {
            // The title's 16 dp top padding separates the sections, while the description's 4 dp
            // keeps it close to its own title.
            Text(it.title.orEmpty(), color = PrimaryTextColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp))
            Text(it.description.orEmpty(), color = SecondaryTextColor, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
