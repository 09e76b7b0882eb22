/*
 * Draws a white elevated card with a title and a progress label on one row, above a full-width
 * rounded progress bar. The card keeps no state of its own. It shows whatever `progress` and
 * `progressText` the caller passes in, so the caller must keep the two in step. A blank title
 * falls back to a string resource.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AccentColor
import app.ui.theme.PrimaryTextColor
import app.ui.theme.SecondaryTextColor
import io.test.android.R

/**
 * `progress` is handed to the indicator unchanged, where 1 means a full track. `progressText` is
 * shown as given, and nothing here derives it from `progress`.
 */
@Composable
fun ActiveTaskInProgressCard(
    modifier: Modifier = Modifier,
    progress: Float,
    progressText: String,
    title: String = "",
) {
    ElevatedCard(
        shape = RoundedCornerShape(5.dp),
        modifier = modifier,
        colors = CardDefaults.elevatedCardColors(containerColor = Color.White),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 6.dp),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            // `SpaceBetween` puts the title at the start of the row and the progress label at the
            // end, with any spare width left between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // `ifBlank` falls back to `label_active_session_title` both for the default empty
                // title and for a title of only whitespace, such as " ".
                Text(
                    text = title.ifBlank { stringResource(R.string.label_active_session_title) },
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                    ),
                )
                Text(
                    text = progressText,
                    style = TextStyle(
                        color = SecondaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                    ),
                )
            }
            // The height is kept in a `val` because `gapSize` below reuses it, so changing the bar
            // height also changes the gap. For example, 10.dp gives a gap of -10.dp.
            val progressIndicatorHeight = 10.dp
            // Progress is passed as a lambda, which this Material3 overload reads when it draws.
            // `drawStopIndicator` is an empty lambda, so no stop mark is drawn at the end of the
            // track.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .height(progressIndicatorHeight),
                color = AccentColor,
                trackColor = Color(0xFFF5F5F5),
                strokeCap = StrokeCap.Round,
                // A negative gap lets the indicator and the track overlap
                gapSize = progressIndicatorHeight * -1,
                drawStopIndicator = {},
            )
        }
    }
}
