/*
 * Two composables each draw a white, elevated, square-cornered bar holding two equal-width 44dp
 * buttons: a left action that takes no enabled flag, so it stays clickable, and a right action
 * that follows isEnabled. When isEnabled is false, the right button gets a transparent container,
 * a 2dp border in the background color and a hatch of diagonal lines inside that border. The hatch
 * is drawn in a drawWithContent block before the button's own content, so the label stays on top.
 * Labels come from lambdas in RootFragmentComposables, and the caller supplies the click callbacks
 * and the outer modifier.
 */
package app.singletask.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/**
 * Bar with a reject button and an accept button; only the accept button reacts to isEnabled, and
 * each button's click goes straight to the matching callback.
 */
@Composable
internal fun InvitationAcceptanceRow(
    modifier: Modifier,
    isEnabled: Boolean,
    onInvitationAccept: () -> Unit,
    onInvitationReject: () -> Unit,
) {
    // RectangleShape keeps the card square, so only the 5dp shadow sets it apart from the content
    // behind it.
    ElevatedCard(
        modifier = modifier,
        shape = RectangleShape,
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 5.dp)
    ) {
        // The background comes before padding in the chain, so the 16dp and 8dp padding area is
        // also white.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No enabled argument is passed, so this button keeps its default enabled state even
            // when isEnabled is false.
            Button(
                onClick = onInvitationReject,
                modifier = Modifier
                    .height(44.dp)
                    .weight(1f),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.primary(),
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = RootFragmentComposables.rejectInvitationLambda
            )

            // Disabled look: the container turns transparent, the border is 2dp in the background
            // color, and the hatch below fills the area inside that border.
            Button(
                onClick = onInvitationAccept,
                modifier = Modifier
                    .height(44.dp)
                    .weight(1f)
                    .drawWithContent {
                        // While disabled, hatch the rounded button area with diagonal lines
                        if (!isEnabled) {
                            // The 2dp inset equals the disabled border width, so the hatch sits
                            // inside the border stroke instead of under it.
                            val inset = 2.dp.toPx()
                            val path = Path()
                            val rect = Rect(
                                Offset(inset, inset),
                                Size(this.size.width - 2 * inset, this.size.height - 2 * inset)
                            )
                            // 6dp matches the button's RoundedCornerShape, so the clip follows the
                            // visible corners.
                            val cornerRadius = 6.dp.toPx()
                            path.addRoundRect(RoundRect(rect, CornerRadius(cornerRadius, cornerRadius)))
                            // Lines run past the button's edges, and this clip trims them to the
                            // inset rounded rectangle.
                            clipPath(path) {
                                val dashLength = 6.dp.toPx()
                                val strokeWidth = 1.dp.toPx()
                                // Each line goes from (x, 0) to (x − height, height), which is a
                                // 45° stroke. Starting at width + height puts the first line
                                // through the bottom-right corner. For example, with a 100×40px
                                // button and a 6px step, x takes the values 140, 134, … 2, which
                                // gives 24 lines.
                                var x = 0f + (this.size.width + this.size.height)

                                // The loop stops once x reaches 0. The last line starts just right
                                // of the left edge and ends at a negative x, so the bottom-left
                                // corner is still covered.
                                while (x > 0f) {
                                    drawLine(
                                        color = AppColors.background(),
                                        start = Offset(x, 0f),
                                        end = Offset(x - this.size.height, this.size.height),
                                        strokeWidth = strokeWidth
                                    )
                                    // The 6dp step is horizontal, so the gap measured across the
                                    // 45° lines is about 4.2dp.
                                    x -= dashLength
                                }
                            }
                        }
                        // Drawing the content after the hatch keeps the transparent container and
                        // the disabled label on top of the lines. Without this call, the button
                        // itself would not render.
                        drawContent()
                    },
                enabled = isEnabled,
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.green(),
                    contentColor = Color.White,
                    disabledContainerColor = Color.Transparent,
                    disabledContentColor = AppColors.disabledContent()
                ),
                border = BorderStroke(
                    if (!isEnabled) 2.dp else 0.dp,
                    if (isEnabled) Color.Transparent else AppColors.background()
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = RootFragmentComposables.acceptInvitationLambda
            )
        }
    }
}

/**
 * Same layout as the invitation row, but with an outlined reject button and a start button whose
 * colors come from taskStartContainer.
 */
@Composable
internal fun TaskStartingRow(
    modifier: Modifier,
    isEnabled: Boolean,
    onTaskStart: () -> Unit,
    onTaskReject: () -> Unit
) {
    // Same card setup as the invitation row: square corners, 5dp elevation.
    ElevatedCard(
        modifier = modifier,
        shape = RectangleShape,
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 5.dp)
    ) {
        // White background under the 16dp and 8dp padding, with 8dp between the two weighted
        // buttons.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Outlined style: a white container with primary-colored content and a 2dp primary
            // border. Like the invitation reject button, it ignores isEnabled.
            Button(
                onClick = onTaskReject,
                modifier = Modifier
                    .height(44.dp)
                    .weight(1f),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = AppColors.primary()
                ),
                border = BorderStroke(2.dp, AppColors.primary()),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = RootFragmentComposables.rejectTaskLambda
            )

            // Disabled styling matches the invitation accept button: a transparent container, a
            // 2dp background-colored border and the hatch.
            Button(
                onClick = onTaskStart,
                modifier = Modifier
                    .height(44.dp)
                    .weight(1f)
                    .drawWithContent {
                        // While disabled, hatch the rounded button area with diagonal lines
                        if (!isEnabled) {
                            // The inset equals the 2dp disabled border, keeping the hatch inside
                            // the stroke.
                            val inset = 2.dp.toPx()
                            val path = Path()
                            val rect = Rect(
                                Offset(inset, inset),
                                Size(this.size.width - 2 * inset, this.size.height - 2 * inset)
                            )
                            // The radius matches RoundedCornerShape(6.dp) on this button.
                            val cornerRadius = 6.dp.toPx()
                            path.addRoundRect(RoundRect(rect, CornerRadius(cornerRadius, cornerRadius)))
                            // The clip confines the 45° lines to the inset rounded area.
                            clipPath(path) {
                                val dashLength = 6.dp.toPx()
                                val strokeWidth = 1.dp.toPx()
                                // Starting at width + height makes the first line meet the
                                // bottom-right corner, and the sweep then moves left in 6dp steps.
                                var x = 0f + (this.size.width + this.size.height)

                                while (x > 0f) {
                                    drawLine(
                                        color = AppColors.background(),
                                        start = Offset(x, 0f),
                                        end = Offset(x - this.size.height, this.size.height),
                                        strokeWidth = strokeWidth
                                    )
                                    // Each pass moves the line start 6dp left until x is no longer
                                    // positive.
                                    x -= dashLength
                                }
                            }
                        }
                        // The hatch is drawn first, then the button surface and label on top.
                        drawContent()
                    },
                enabled = isEnabled,
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.taskStartContainer(),
                    contentColor = Color.White,
                    disabledContainerColor = Color.Transparent,
                    disabledContentColor = AppColors.disabledContent()
                ),
                border = BorderStroke(
                    if (isEnabled) 0.dp else 2.dp,
                    if (isEnabled) Color.Transparent else AppColors.background()
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = RootFragmentComposables.startTaskLambda
            )
        }
    }
}
