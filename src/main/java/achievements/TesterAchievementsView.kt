/*
 * Builds the tester achievements screen in Jetpack Compose as one scrolling list: a module
 * learning overview card, a profile strength card, then an activities header and one card per
 * learning activity, and a bottom spacer. TesterAchievementsView reads a single
 * TesterAchievementsData and passes its parts down to the three card composables. None of these
 * composables keeps state of its own; each renders only what it receives. Taps go back out through
 * the caller's callbacks: the profile strength row, each missing mandatory item and each
 * activity's info icon call their matching lambda. The one exception is an activity's link button,
 * which opens its link itself through ExternalLinks.
 */
package achievements

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.test.android.R
import io.test.android.data.model.LearningActivityData
import io.test.android.data.model.ProfileStrengthSectionItemType
import io.test.android.data.model.TesterAchievementsData
import io.test.android.data.model.TesterProfileStrengthData
import app.ui.theme.AccentColor
import app.ui.theme.ButtonBackground
import app.ui.theme.ErrorColor
import app.ui.theme.ModulesCardBackground
import app.ui.theme.SurfaceLight
import app.ui.theme.TextSecondary
import app.ui.theme.TitleTextColor
import links.ExternalLinks

/**
 * Never navigates on its own. It only forwards the three callbacks, so the caller owns all
 * navigation. The order of item blocks in the LazyColumn sets the order on screen.
 */
@Composable
fun TesterAchievementsView(
    achievements: TesterAchievementsData,
    onNavigateToProfileStrength: () -> Unit,
    onNavigateToMissingProfileSettings: (ProfileStrengthSectionItemType, String) -> Unit,
    onLearningActivityItemInfoAction: (LearningActivityData) -> Unit,
) {
    // LazyColumn composes only the items near the viewport, so activity cards further down are not
    // composed until the list is scrolled to them.
    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {

        // Modules Learning Header
        item {
            // Added without any condition, so the overview card is always the first entry, even
            // when every list in the data is empty.
            ModulesLearningOverviewCard(achievements)
        }

        // Profile Strength Section
        item {
            // Each lambda only forwards its arguments to the caller's function, so the card
            // behaves exactly as if it had been given those functions directly.
            ProfileStrengthCard(
                profileStrength = achievements.profileStrength,
                onNavigateToProfileStrength = { onNavigateToProfileStrength() },
                onNavigateToMissingProfileSettings = { type, url ->
                    onNavigateToMissingProfileSettings(type, url)
                }
            )
        }

        // Learning Activities Header
        if (achievements.learningActivities.isNotEmpty()) {
            // The header and the activity cards sit in the same check. An empty activity list
            // drops both, and the profile card is followed directly by the bottom spacer.
            item {
                // The two padding calls stack: 32dp above the row and 16dp on each side. Because
                // the title has weight(1f), it takes all width the unlocked count does not use,
                // which pushes the count to the right edge.
                Row(
                    modifier = Modifier
                        .padding(top = 32.dp)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.label_activities),
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = TitleTextColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 24.sp
                        )
                    )
                    // The label is a formatted string resource whose argument is whatever
                    // getLearningActivityProgressText returns. The surrounding wording comes from
                    // resources, not from this code.
                    Text(
                        text = stringResource(
                            R.string.label_unlocked_formatted,
                            achievements.learningActivities.getLearningActivityProgressText()
                        ),
                        style = TextStyle(
                            color = TextSecondary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 18.sp
                        )
                    )
                }
            }

            // Emits one card per entry, in list order. Each info lambda captures its own activity,
            // so the caller gets the exact item whose icon was tapped.
            items(achievements.learningActivities.activities) { activity ->
                LearningActivityCard(
                    learningActivity = activity,
                    onInfoIconClick = { onLearningActivityItemInfoAction(activity) }
                )
            }
        }

        // Bottom spacer
        item {
            // Leaves 16dp of room below the last entry when the list is scrolled to its end.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Shows the module learning summary: a progress ring, a centre holding either a check icon or the
 * progress text, the completed-modules label, a description and up to three status rows.
 * Everything shown depends only on fields and checks of the passed data.
 */
@Composable
fun ModulesLearningOverviewCard(
    achievements: TesterAchievementsData
) {
    // Padding comes before fillMaxWidth, so the 16dp top and side margins lie outside the card's
    // shape and shadow. The other two card types use the same chain.
    Card(
        modifier = Modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = ModulesCardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
    ) {
        // The 32dp top padding puts space above the ring. There is no bottom padding here, so the
        // card ends with the status rows' own 12dp bottom padding plus the 4dp spacer, or with the
        // description's 16dp when there are no status rows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 32.dp)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Modules Progress Circle
            Box(
                modifier = Modifier
                    .background(Color(0x14FFFFFF), CircleShape)
                    .size(160.dp),
                contentAlignment = Alignment.Center
            ) {
                // Progress is passed as a lambda, so Compose reads modulesLearningProgress when it
                // draws the ring. Material3 draws the value as a fraction of a full turn; for
                // example, 0.25 fills a quarter of the circle.
                CircularProgressIndicator(
                    progress = { achievements.modulesLearningProgress },
                    modifier = Modifier.size(160.dp),
                    color = AccentColor,
                    strokeWidth = 8.dp,
                    trackColor = Color(0x02FFFFFF),
                    strokeCap = StrokeCap.Round
                )
                // Read once and used both to choose the centre content and to colour the label, so
                // the two always agree within one composition.
                val allModulesCompleted = achievements.allModulesCompleted()
                // The 144dp disc inside the 160dp box leaves 8dp on each side, the ring's stroke
                // width. The 12dp bottom padding sits outside the size, so the child is 156dp tall
                // and centred at top 2dp. The disc therefore spans 2dp to 146dp and its centre
                // sits 6dp above the ring's centre. The circle clip cuts off any content that
                // spills past the disc.
                Column(
                    modifier = Modifier
                        .padding(bottom = 12.dp)
                        .size(144.dp)
                        .clip(CircleShape),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // When every module is complete, the check icon replaces the progress text;
                    // the two are never shown together.
                    if (allModulesCompleted) {
                        Icon(
                            painter = painterResource(R.drawable.ic_check_circle_filled),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .padding(bottom = 2.dp),
                            tint = AccentColor
                        )
                    } else {
                        // With one line and an ellipsis, a long progress string is cut off rather
                        // than wrapped inside the circle.
                        Text(
                            text = achievements.modulesLearningProgressText,
                            modifier = Modifier.wrapContentSize(),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.SansSerif
                            )
                        )
                    }

                    // Modules Completed Text
                    Text(
                        text = achievements.completedModulesLabel,
                        modifier = Modifier.widthIn(max = 124.dp),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = TextStyle(
                            color = if (allModulesCompleted) AccentColor else Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                }
            }

            // Learning Modules Description
            Text(
                text = achievements.learningModulesDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                    lineHeight = 20.sp
                )
            )

            // Learning Modules Status
            val learningModulesStatus = achievements.learningModulesStatus
            // When the status object reports empty, the whole block is skipped, including the 4dp
            // spacer. Each row also has its own check, so a non-empty status can show any subset
            // of the three rows.
            if (learningModulesStatus.isNotEmpty()) {
                // Available Modules
                if (learningModulesStatus.hasAvailableModulesStatus()) {
                    // All three status rows share this layout: a 20dp icon and a text with 8dp
                    // start padding. Only the icon, its tint and the text field differ, so a style
                    // change must be repeated in each row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_status_available_modules_learning),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color.White
                        )
                        // The icon has no weight, so fillMaxWidth here takes only the width left
                        // after the icon. Long status text wraps inside that space.
                        Text(
                            text = learningModulesStatus.availableModulesStatus,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                                lineHeight = 20.sp
                            )
                        )
                    }
                }

                // Locked Modules
                if (learningModulesStatus.hasLockedModulesStatus()) {
                    // The locked row uses the lock icon tinted white, like the available row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_lock),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color.White
                        )
                        Text(
                            text = learningModulesStatus.lockedModulesStatus,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                                lineHeight = 20.sp
                            )
                        )
                    }
                }

                // Failed Modules
                if (learningModulesStatus.hasFailedModulesStatus()) {
                    // This is the only status row whose icon uses ErrorColor; its text stays white
                    // like the others.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_cross_circle_filled),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = ErrorColor
                        )
                        Text(
                            text = learningModulesStatus.failedModulesStatus,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                                lineHeight = 20.sp
                            )
                        )
                    }
                }

                // Together with the last row's 12dp bottom padding, this leaves 16dp between the
                // final status row and the card's bottom edge.
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }
}

/**
 * Draws a tappable summary row with a small progress ring, a heading and the strength text. When
 * the mandatory data is non-empty, a divider follows, then an optional title and description, then
 * one tappable row per missing item.
 */
@Composable
fun ProfileStrengthCard(
    profileStrength: TesterProfileStrengthData,
    onNavigateToProfileStrength: () -> Unit,
    onNavigateToMissingProfileSettings: (ProfileStrengthSectionItemType, String) -> Unit,
) {
    // The card uses a white container, unlike the overview card. This is why its texts use
    // Color.Black and TextSecondary.
    Card(
        modifier = Modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
    ) {
        Column {
            // clickable is applied before padding, so the whole padded row reacts to taps and
            // shows its ripple, not only the ring and the texts.
            Row(
                modifier = Modifier
                    .clickable { onNavigateToProfileStrength() }
                    .padding(16.dp)
            ) {
                Box(
                    modifier = Modifier
                        .background(Color.Transparent, CircleShape)
                        .size(40.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The ring is 40dp with a 6dp stroke over a SurfaceLight track. Its fraction
                    // comes from getProfileStrengthIndex, read at draw time through the lambda.
                    CircularProgressIndicator(
                        progress = { profileStrength.getProfileStrengthIndex() },
                        modifier = Modifier.size(40.dp),
                        color = AccentColor,
                        strokeWidth = 6.dp,
                        trackColor = SurfaceLight,
                        strokeCap = StrokeCap.Round
                    )
                    // Box stacks its children in order, so the 20dp check icon is drawn on top of
                    // the ring's centre whenever profileFilledCompletely is true.
                    if (profileStrength.profileFilledCompletely()) {
                        Icon(
                            painter = painterResource(R.drawable.ic_check_circle_filled),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = AccentColor
                        )
                    }
                }

                // weight(1f) gives this text column all the width between the ring and the arrow,
                // which keeps the arrow at the right edge whatever the text length.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .weight(1f)
                ) {
                    // Profile Strength Header
                    Text(
                        text = stringResource(R.string.label_profile_strength),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 22.sp
                        )
                    )

                    // Profile Strength Value
                    Text(
                        text = profileStrength.getProfileStrengthText(),
                        style = TextStyle(
                            color = TextSecondary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 20.sp
                        )
                    )
                }

                // The arrow has no content description, so screen readers skip it. The row itself
                // is the tap target.
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = TextSecondary
                )
            }

            // Missing mandatory profile items
            val profileMandatoryData = profileStrength.profileMandatoryData
            // The divider, optional title, optional description, spacers and item rows are all
            // emitted only when the mandatory data is non-empty.
            if (profileMandatoryData.isNotEmpty()) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    thickness = 1.dp,
                    color = SurfaceLight
                )

                // A blank title is left out completely, not drawn as an empty line.
                if (profileMandatoryData.title.isNotBlank()) {
                    Text(
                        text = profileMandatoryData.title,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .padding(horizontal = 16.dp),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 20.sp
                        )
                    )
                }

                // The 4dp top padding assumes a title above it. If the title is blank, the
                // description sits 4dp below the divider.
                if (profileMandatoryData.description.isNotBlank()) {
                    Text(
                        text = profileMandatoryData.description,
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .padding(horizontal = 16.dp),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 20.sp
                        )
                    )
                }

                // Separates the header text from the first item row. The item rows' own 4dp
                // vertical padding adds to this gap.
                Spacer(modifier = Modifier.height(12.dp))

                // This is a plain forEach in a Column, not a lazy list, so every item row is
                // composed together with the card. The chain order gives an outer margin, then the
                // grey rounded background, then the tap area, then the inner padding. As a result,
                // the ripple covers the grey box but not the margin around it.
                profileMandatoryData.mandatoryItems.forEach { item ->
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                            .fillMaxWidth()
                            .background(SurfaceLight, RoundedCornerShape(5.dp))
                            .clickable {
                                // Only the item's type and link are passed on. The caller decides
                                // what to open, and this card never opens the link itself.
                                onNavigateToMissingProfileSettings(item.profileItemType, item.externalLink)
                            }
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        // weight(1f) lets long item titles wrap before they reach the trailing
                        // arrow.
                        Text(
                            text = item.title,
                            modifier = Modifier.weight(1f),
                            style = TextStyle(
                                color = Color.Black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                                lineHeight = 20.sp
                            )
                        )
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_right),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = TextSecondary
                        )
                    }
                }

                // Adds to the last row's 4dp bottom padding, leaving 16dp before the card's bottom
                // edge.
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Renders one activity: a coloured icon strip, an optional label, the title, an optional link
 * button and, for unfinished activities, an info icon that calls onInfoIconClick.
 */
@Composable
fun LearningActivityCard(
    learningActivity: LearningActivityData,
    onInfoIconClick: () -> Unit,
) {
    // The 8dp top padding spaces consecutive activity cards apart. The other cards use 16dp.
    Card(
        modifier = Modifier
            .padding(top = 8.dp)
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
    ) {
        // completed controls both the strip colour (AccentColor or SurfaceLight) and whether the
        // info icon is shown.
        val completed = learningActivity.isCompleted
        // IntrinsicSize.Max first measures the tallest child and fixes the row to that height.
        // This gives the strip's fillMaxHeight a bounded height inside the LazyColumn, so the
        // coloured strip runs the full height of the card.
        Row(
            modifier = Modifier.height(IntrinsicSize.Max)
        ) {
            // The strip is a fixed 68dp wide. The icon is pinned to its top rather than centred,
            // so tall cards keep their icon near the title.
            Box(
                modifier = Modifier
                    .width(68.dp)
                    .fillMaxHeight()
                    .background(if (completed) AccentColor else SurfaceLight),
                contentAlignment = Alignment.TopCenter
            ) {
                // Coil loads iconUrl asynchronously and, with ContentScale.Fit, scales it to fit
                // inside 44dp while keeping its aspect ratio.
                AsyncImage(
                    model = learningActivity.iconUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .size(44.dp),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Fit
                )
            }

            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .weight(1f)
            ) {
                // A blank label is left out entirely, and the title's top padding below also
                // depends on this same check.
                if (learningActivity.label.isNotBlank()) {
                    Text(
                        text = learningActivity.label,
                        style = TextStyle(
                            color = TextSecondary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 18.sp
                        )
                    )
                }

                // The 4dp gap above the title is added only when a label is shown. Without a
                // label, the title starts at the column's 12dp top padding.
                Text(
                    text = learningActivity.title,
                    modifier = Modifier.padding(
                        top = (if (learningActivity.label.isNotBlank()) 4 else 0).dp
                    ),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = 22.sp
                    )
                )

                // The link button appears only when externalLink is not blank.
                if (learningActivity.externalLink.isNotBlank()) {
                    // LocalContext.current can only be read during composition, not inside
                    // onClick. It is therefore read here, and the click lambda captures the
                    // resulting context.
                    val context: Context = LocalContext.current
                    // Unlike the mandatory profile items, this button opens the link directly
                    // through ExternalLinks.open instead of going through a caller callback.
                    Button(
                        onClick = { ExternalLinks.open(context, learningActivity.externalLink) },
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .wrapContentSize()
                            .height(32.dp),
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ButtonBackground,
                            contentColor = Color.White
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                    ) {
                        // The button shows only an arrow icon, and it has no content description.
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_right),
                            contentDescription = null
                        )
                    }
                }
            }

            // Info icon is only shown for activities not yet completed
            if (!completed) {
                // clickable is applied before padding, so the tap area includes the padding around
                // the 16dp icon: 16 + 2×16 = 48dp wide and 16 + 2×12 = 40dp tall.
                Icon(
                    painter = painterResource(R.drawable.ic_info),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { onInfoIconClick() }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .size(16.dp),
                    tint = TextSecondary
                )
            }
        }
    }
}
