/*
 * Renders the profile strength screen as a lazily laid out list of section headers and item cards.
 * ProfileStrengthSections walks the sections in order and registers a header and one card per item
 * for each section whose header is not blank. ProfileStrengthSectionItemCard draws one item. A
 * section's completion is decided once, from its sectionType, and passed to every card in it,
 * where it colors the icon strip and decides whether the action button appears. No state is held
 * here, and navigation is not done here either: a button click only hands the item's type and
 * externalLink up through the callback both functions pass along.
 */
package app.profile.strength

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.test.android.R
import io.test.android.data.model.ProfileStrengthSectionData
import io.test.android.data.model.ProfileStrengthSectionItemData
import io.test.android.data.model.ProfileStrengthSectionItemType
import io.test.android.data.model.ProfileStrengthSectionType
import app.ui.theme.AppColors

/**
 * Draws one item as a card with a colored icon strip on the left and the item's text, conditions
 * and optional action button on the right; it derives everything from its arguments on each
 * recomposition.
 */
@Composable
fun ProfileStrengthSectionItemCard(
    sectionItem: ProfileStrengthSectionItemData,
    isCompleted: Boolean,
    onNavigateToProfileDetailsSection: (ProfileStrengthSectionItemType, String) -> Unit
) {
    Card(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 5.dp
        )
    ) {
        // IntrinsicSize.Max sizes the row to its tallest child's intrinsic height, which gives the
        // icon box's fillMaxHeight a definite height, so the colored strip stretches to match
        // however tall the text column grows.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start
        ) {
            // Icon strip, colored by the section's completion state
            Box(
                modifier = Modifier
                    .width(60.dp)
                    .fillMaxHeight()
                    .background(if (isCompleted) AppColors.activeColor() else AppColors.inactiveColor()),
                contentAlignment = Alignment.Center
            ) {
                // The icon is loaded asynchronously from iconUrl by Coil; it is decorative, so it
                // has no content description. With the 16dp top padding on a 40dp icon it sits
                // lower than true center in the 60dp strip.
                AsyncImage(
                    alignment = Alignment.Center,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .size(40.dp),
                    model = sectionItem.iconUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Fit
                )
            }

            // weight(1f) gives this column all the row width left after the fixed 60dp strip.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A blank title is skipped entirely rather than drawn as empty text, so it takes
                // no vertical space.
                if (sectionItem.title.isNotBlank()) {
                    Text(
                        text = sectionItem.title,
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 18.sp,
                            fontFamily = FontFamily.SansSerif,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 22.sp
                        )
                    )
                }

                // The 4dp vertical padding belongs to the description, so it disappears together
                // with a blank description.
                if (sectionItem.description.isNotBlank()) {
                    Text(
                        text = sectionItem.description,
                        modifier = Modifier
                            .padding(vertical = 4.dp),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 16.sp,
                            fontFamily = FontFamily.SansSerif,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 20.sp
                        )
                    )
                }

                if (sectionItem.conditions.isNotEmpty()) {
                    // Each condition becomes its own row, in list order, each with 8dp of space
                    // above it.
                    for (condition in sectionItem.conditions) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Every condition uses the same check icon; only the tint shows state,
                            // with the active color when filled and the muted color otherwise.
                            Icon(
                                painter = painterResource(R.drawable.ic_check_circle_filled),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = if (condition.filled) AppColors.activeColor() else AppColors.mutedColor()
                            )
                            // The 12dp start padding separates the text from the 20dp icon, and
                            // fillMaxWidth lets long descriptions wrap within the remaining width.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = condition.description,
                                    modifier = Modifier.fillMaxWidth(),
                                    style = TextStyle(
                                        color = Color.Black,
                                        fontSize = 16.sp,
                                        fontFamily = FontFamily.SansSerif,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = 20.sp
                                    )
                                )
                                // The hint is optional and appears beneath the condition text in
                                // the smaller hint style only when it is not blank.
                                if (condition.hint.isNotBlank()) {
                                    Text(
                                        text = condition.hint,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = 4.dp),
                                        style = TextStyle(
                                            color = AppColors.hintColor(),
                                            fontSize = 14.sp,
                                            fontFamily = FontFamily.SansSerif,
                                            fontWeight = FontWeight.Normal,
                                            lineHeight = 18.sp
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // The button needs both an incomplete section and non-blank actionText. For
                // example, an item with actionText "Add" in a COMPLETED section shows no button,
                // and the same item in any other section type shows one.
                if (!isCompleted && sectionItem.actionText.isNotBlank()) {
                    // The fixed 32dp height minus 8dp vertical content padding on each side leaves
                    // 16dp for the 14sp label. The click forwards the item's type together with
                    // its externalLink to the caller.
                    Button(
                        modifier = Modifier
                            .padding(top = 14.dp)
                            .wrapContentWidth()
                            .height(32.dp),
                        onClick = {
                            onNavigateToProfileDetailsSection(
                                sectionItem.sectionItemType,
                                sectionItem.externalLink
                            )
                        },
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.buttonColor(),
                            contentColor = Color.White
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
                    ) {
                        Text(
                            text = sectionItem.actionText,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamily.SansSerif
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the scrollable list of all sections; it only registers items, and LazyColumn composes
 * just those on screen.
 */
@Composable
fun ProfileStrengthSections(
    modifier: Modifier,
    profileStrengthSections: List<ProfileStrengthSectionData>,
    onNavigateToProfileDetailsSection: (ProfileStrengthSectionItemType, String) -> Unit
) {
    // The caller's modifier is applied to the list itself, so the caller controls its size and
    // placement.
    LazyColumn(
        modifier = modifier
    ) {
        // Registers a leading list entry with no content, ahead of the first section header.
        item { }
        // This loop runs in the LazyListScope builder, so it only declares entries. The header,
        // then the cards, then the trailing entry are registered per shown section, in the order
        // the sections arrive.
        profileStrengthSections.forEach { section ->

            // Sections without a header are not shown
            if (section.sectionHeader.isNotBlank()) {
                item {
                    // The header uses the largest text in the file, 20sp in the header color,
                    // above its section's cards.
                    Text(
                        text = section.sectionHeader,
                        style = TextStyle(
                            color = AppColors.headerColor(),
                            fontSize = 20.sp,
                            fontFamily = FontFamily.SansSerif,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 24.sp
                        )
                    )
                }

                // All cards report the same content type, null, so LazyColumn may reuse any card's
                // composition for another. isCompleted is computed from the enclosing section, so
                // it is identical for every card in that section.
                items(
                    items = section.sectionItems,
                    contentType = { null }
                ) { sectionItem ->
                    ProfileStrengthSectionItemCard(
                        sectionItem = sectionItem,
                        isCompleted = section.sectionType == ProfileStrengthSectionType.COMPLETED
                    ) { itemType, url ->
                        onNavigateToProfileDetailsSection(itemType, url)
                    }
                }

                // Each shown section ends with an entry that has no content, placed after its last
                // card.
                item {}
            }

        }
    }
}
