package app.feedbackui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.test.android.R
import io.test.android.data.model.TestFeedbackQuestionData
import app.ui.common.FeedbackStarRating
import app.ui.theme.AccentColor
import app.ui.theme.BorderColor
import app.ui.theme.HintTextColor
import app.ui.theme.InputTextColor
import app.ui.theme.PrimaryTextColor

/**
 * Lays out the feedback list from feedbackDetails. Question edits are reported through
 * onUpdateQuestion, and the submit button calls onProvideFeedback only while it is shown as
 * enabled.
 */
@Composable
internal fun ProvideTestFeedbackView(
    feedbackDetails: FeedbackDetails,
    onUpdateQuestion: (TestFeedbackQuestionData) -> Unit,
    onProvideFeedback: () -> Unit,
) {
    // The padding wraps the whole list, so every item is inset 16dp at the sides and the list
    // stops 12dp above the bottom edge.
    LazyColumn(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp)
    ) {
        // A null, empty or whitespace-only title adds no item at all, so the first card then sits
        // directly at the top.
        if (!feedbackDetails.title.isNullOrBlank()) {
            item {
                Text(
                    text = feedbackDetails.title,
                    modifier = Modifier
                        .padding(
                            top = 16.dp,
                            bottom = 4.dp,
                        ),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp,
                    ),
                )
            }
        }

        // Each question becomes a card. Because the top padding comes before background and
        // border, the 12dp gap between cards stays transparent instead of being painted white.
        items(feedbackDetails.questions) { data ->
            Column(
                Modifier
                    .padding(top = 12.dp)
                    .background(Color.White, RoundedCornerShape(5.dp))
                    .border(1.dp, BorderColor, RoundedCornerShape(5.dp))
                    .padding(bottom = 16.dp),
            ) {
                // The header strip rounds only its top corners, matching the card's 5dp shape, so
                // its square bottom meets the white body cleanly.
                Box(
                    Modifier
                        .background(BorderColor, RoundedCornerShape(topStart = 5.dp, topEnd = 5.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Text(
                        data.content,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontFamily = FontFamily.Default,
                            fontWeight = FontWeight.Normal
                        ),
                    )
                }
                // A new rating is sent as a copy of the question with only ratingValue changed.
                // The displayed stars follow data.ratingValue, not the tap itself.
                if (data.hasRatingField) {
                    FeedbackStarRating(
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(top = 20.dp)
                            .padding(horizontal = 16.dp),
                        rating = data.ratingValue,
                        title = data.lowestValueLabel,
                        subtitle = data.highestValueLabel,
                        enabled = true,
                        onRatingChanged = { rating -> onUpdateQuestion(data.copy(ratingValue = rating)) },
                    )
                }
                // The comment field is also shown for low ratings
                if (data.hasCommentField || data.ratingValue in 1..3) {
                    // For example, a rating-only question rated 2 shows the field, but changing
                    // the rating to 4 hides it again while testerAnswer keeps any text already
                    // typed. The field is controlled by data.testerAnswer, so typed characters
                    // appear only after the caller stores the copy.
                    OutlinedTextField(
                        value = data.testerAnswer,
                        onValueChange = { answer -> onUpdateQuestion(data.copy(testerAnswer = answer)) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = 16.dp)
                            .padding(top = 20.dp),
                        textStyle = TextStyle(
                            color = InputTextColor,
                            fontSize = 14.sp,
                            fontFamily = FontFamily.Default,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start
                        ),
                        placeholder = {
                            Text(
                                data.placeholder,
                                style = TextStyle(
                                    color = HintTextColor,
                                    fontSize = 14.sp,
                                    fontFamily = FontFamily.Default,
                                    fontWeight = FontWeight.Bold,
                                    fontStyle = FontStyle.Italic,
                                    textAlign = TextAlign.Start
                                )
                            )
                        },
                        minLines = 5,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = AccentColor,
                            unfocusedBorderColor = BorderColor,
                        ),
                    )
                }
            }
        }

        // Once the feedback is submitted, no submit control is shown and only a small bottom
        // spacer follows the questions.
        if (!feedbackDetails.isSubmitted) {
            item {
                // canSubmit picks between a clickable button and a box that looks alike but has no
                // click handler.
                if (feedbackDetails.canSubmit) {
                    Button(
                        onClick = onProvideFeedback,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 40.dp,
                                bottom = 0.dp,
                            )
                            .height(44.dp),
                        shape = RoundedCornerShape(6.dp),
                        contentPadding = PaddingValues(16.dp, 0.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AccentColor,
                            contentColor = Color.White,
                        )
                    ) {
                        Text(stringResource(R.string.label_submit_feedback))
                    }
                }
                else {
                    // The box uses the same 40dp top padding and 44dp height as the button, so the
                    // layout does not shift when canSubmit flips. The border is drawn first, then
                    // a 2dp inset, so the tiled stripes fill only the area inside the border.
                    Box(
                        modifier = Modifier
                            .padding(top = 40.dp)
                            .fillMaxWidth()
                            .height(44.dp)
                            .border(2.dp, BorderColor, RoundedCornerShape(6.dp))
                            .padding(2.dp)
                            .tiledBackground(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(id = R.string.label_submit_feedback),
                            style = TextStyle(
                                color = HintTextColor,
                                fontSize = 18.sp,
                                fontFamily = FontFamily.Default,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
            }

            // The spacer takes 64dp of height plus 100dp of padding plus the keyboard inset, which
            // leaves room to scroll the submit control above an open keyboard.
            item {
                Spacer(modifier = Modifier
                    .padding(bottom = 100.dp)
                    .imePadding()
                    .height(64.dp)
                )
            }
        }
        else {
            item {
                // This spacer has no height of its own, so its size is 16dp plus the keyboard
                // inset.
                Spacer(modifier = Modifier.padding(bottom = 16.dp).imePadding())
            }
        }
    }
}

/**
 * It is marked composable because it reads LocalContext and uses remember, so it can only be
 * called during composition.
 */
@Composable
internal fun Modifier.tiledBackground(): Modifier {
    val context = LocalContext.current
    // checkNotNull is inline, so the return in its lambda leaves tiledBackground itself. A missing
    // drawable therefore never throws; the modifier chain is simply left as it was.
    val drawable: Drawable = checkNotNull(
        AppCompatResources
            .getDrawable(context, R.drawable.ic_rotated_line)
    ) { return this } // Return unmodified if drawable is not found

    // dp.value is the raw number, so this is 32 pixels on every screen density, not 32dp converted
    // to pixels.
    val tileSize = 32.dp.value.toInt()

    // ARGB_8888 keeps alpha, so parts the drawable leaves transparent let the content underneath
    // show through.
    val bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888) // Create a bitmap of the tile size
    val canvas = Canvas(bitmap)
    // Setting the bounds to the full canvas scales the drawable to fill the 32×32 tile exactly.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    val imageBitmap = bitmap.asImageBitmap()
    // The brush is cached under imageBitmap as its key, so it is rebuilt whenever a different
    // bitmap object is passed in.
    val shaderBrush = remember(imageBitmap) {
        // Repeating in both directions tiles the 32px pattern across the full width and height of
        // whatever it paints.
        ShaderBrush(ImageShader(imageBitmap, TileMode.Repeated, TileMode.Repeated))
    }
    // The background covers only the bounds at this point in the chain, which in the submit box is
    // the area inside the 2dp inset.
    return background(shaderBrush)
}
