package profile.level

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.test.android.R
import io.test.android.data.model.TesterCurrentLevelData
import io.test.android.data.model.TesterLevelData
import io.test.android.data.model.TesterLevelProgressData
import app.ui.theme.ThemeColors
import links.ExternalLinks
import coil.compose.AsyncImage

/**
 * Draws one level as a rounded card. Its background, name colour and label colour all come from
 * the level's own status methods, so cards for different statuses differ only through those three
 * calls. The caller supplies the modifier, which is how TesterLevelDetailsView gives each card an
 * equal share of a row.
 */
@Composable
fun TesterLevelCardView(level: TesterLevelData, modifier: Modifier) {
    // The shadow is applied before the 1 dp padding and the background after it. The shadow
    // therefore follows the outer bounds, while the coloured fill sits inset by that padding, so
    // reordering these modifiers changes how the two meet.
    Box(
        modifier = modifier
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(5.dp),
                ambientColor = Color(0x33000000)
            )
            .padding(1.dp)
            .background(
                color = level.getStatusBgColor(),
                shape = RoundedCornerShape(5.dp),
            ),
        contentAlignment = Alignment.Center
    ) {
        // Filling the card's width lets the horizontal centring place the icon and both texts in
        // the middle of the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Coil loads the icon asynchronously from iconUrl. The null contentDescription marks
            // it as decorative, so only the name text below identifies the level to accessibility
            // services.
            AsyncImage(
                modifier = Modifier.size(60.dp),
                model = level.iconUrl,
                contentDescription = null,
            )
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = level.name,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontStyle = null,
                    fontFamily = FontFamily.SansSerif,
                    color = level.getStatusNameTextColor(),
                )
            )
            // The label uses its own status colour, separate from the name's, and a smaller
            // normal-weight font.
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = level.label,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontStyle = null,
                    fontFamily = FontFamily.SansSerif,
                    color = level.getStatusLabelTextColor(),
                )
            )
        }
    }
}

/**
 * Builds the level screen as one lazy list: a title and a grid of level cards, an optional academy
 * button, then an optional progress section with one row per progression entry. FlowRow needs the
 * ExperimentalLayoutApi opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TesterLevelDetailsView(levelDetails: TesterCurrentLevelData) {
    // The background comes before the padding, so the themed colour covers the full screen. The
    // items are inset 16 dp on three sides and 32 dp at the bottom.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeColors.background())
            .padding(16.dp, 16.dp, 16.dp, 32.dp),
    ) {
        // Every section below, including the academy button and the progress rows, is nested
        // inside this check. When isNotEmpty() returns false, the list emits no items and only the
        // background shows.
        if (levelDetails.isNotEmpty()) {
            item {
                Text(
                    text = stringResource(R.string.tester_levels_title),
                    modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontStyle = null,
                        color = Color.Black,
                    )
                )
            }
            // The whole grid is a single lazy item, so all cards are composed together; only the
            // sections around it are lazy.
            item {
                // With at most three items per row and each card weighted 1f, the cards in a row
                // split equally the width left after the 8 dp gaps.
                FlowRow(
                    modifier = Modifier.padding(top = 8.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    maxItemsInEachRow = 3,
                    content = {
                        levelDetails.levels.forEach { levelData ->
                            TesterLevelCardView(
                                levelData,
                                modifier = Modifier.weight(1f)
                            )
                        }
                        // Fill the last row so every card keeps the same width
                        for (i in 0 until (3 - (levelDetails.levels.size % 3)) % 3) {
                            // Example: 7 levels give 7 % 3 = 1, so (3 - 1) % 3 = 2 spacers
                            // complete the third row. With 6 levels, (3 - 0) % 3 = 0, so a full
                            // last row gets none. Each spacer takes the same 1f weight as a card.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                )
            }
            // The button appears only when academyUrl contains non-whitespace characters, so a
            // blank url never reaches ExternalLinks.open.
            if (levelDetails.academyUrl.isNotBlank()) {
                item {
                    // The context is read here during composition, because the onClick lambda is
                    // not composable and cannot read LocalContext; the lambda captures this value
                    // instead.
                    val context = LocalContext.current
                    // Outlined look: a white container with a primary-coloured border and text.
                    // Zero content padding leaves the 44 dp height and full width to set the
                    // button's size.
                    Button(
                        onClick = {
                            ExternalLinks.open(context, levelDetails.academyUrl)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 20.dp)
                            .height(44.dp),
                        shape = RoundedCornerShape(6.dp),
                        border = BorderStroke(
                            width = 2.dp,
                            color = ThemeColors.primary()
                        ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White,
                            contentColor = ThemeColors.primary()
                        ),
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        Text(
                            text = stringResource(R.string.tester_level_academy_button)
                        )
                    }
                }
            }
            // The title, description and rows of the progress section all depend on
            // levelProgression being non-empty, so an empty list hides even the section title.
            if (levelDetails.levelProgression.isNotEmpty()) {
                item {
                    Text(
                        text = stringResource(R.string.tester_level_progress_title),
                        modifier = Modifier.padding(top = 20.dp, bottom = 4.dp),
                        style = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            fontStyle = null,
                            color = Color.Black,
                        )
                    )
                }
                // The description is optional within the section; a blank string skips only this
                // item, and the progress rows still show.
                if (levelDetails.progressDescription.isNotBlank()) {
                    item {
                        Text(
                            text = levelDetails.progressDescription,
                            modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontStyle = null,
                                fontFamily = FontFamily.SansSerif,
                                color = ThemeColors.secondary(),
                            )
                        )
                    }
                }
                // Adds one lazy item per progression entry, each drawn by TesterLevelProgressView
                // in list order.
                items(levelDetails.levelProgression) { levelProgress ->
                    TesterLevelProgressView(levelProgress)
                }
            }
        }
    }
}

/**
 * Draws one progression entry as a bordered white card: its title, then its progress text with a
 * label, then a bar filled by totalCount relative to requiredCount.
 */
@Composable
fun TesterLevelProgressView(
    levelProgress: TesterLevelProgressData,
) {
    // The first 8 dp top padding sits outside the background and border, spacing the cards apart.
    // The last padding insets the content inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(5.dp),
            )
            .border(
                1.dp,
                ThemeColors.outline(),
                RoundedCornerShape(5.dp)
            )
            .padding(16.dp, 12.dp, 16.dp, 16.dp),
    ) {
        Text(
            text = levelProgress.title,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontStyle = null,
                fontFamily = FontFamily.SansSerif,
                color = Color.Black,
            )
        )
        // Bottom alignment lines up the bottom edges of the 22 sp progress text and the 16 sp
        // label. The label's extra 2 dp bottom padding raises it slightly.
        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            // The progress text is shown exactly as supplied. The bar below is computed separately
            // from the two counts, so nothing ties this text to the bar's fill.
            Text(
                text = levelProgress.progress,
                style = TextStyle(
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontStyle = null,
                    fontFamily = FontFamily.SansSerif,
                    color = Color.Black,
                )
            )
            Text(
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 2.dp),
                text = levelProgress.label,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontStyle = null,
                    fontFamily = FontFamily.SansSerif,
                    color = ThemeColors.secondary(),
                )
            )
        }
        // The fill is totalCount divided by requiredCount, clamped to 0..1. For example, 3 of 5
        // gives 0.6, and 8 of 5 gives 1.6, clamped to a full bar. A requiredCount of zero or less
        // skips the division and returns 1f.
        LinearProgressIndicator(
            // Nothing required counts as reached.
            progress = {
                if (levelProgress.requiredCount > 0) {
                    (levelProgress.totalCount.toFloat() / levelProgress.requiredCount).coerceIn(0f, 1f)
                } else 1f
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .height(16.dp),
            color = ThemeColors.primary(),
            trackColor = ThemeColors.outline(),
            strokeCap = StrokeCap.Round,
        )
    }
}
