/*
 * Shows a row of tappable stars for giving a rating, with an optional caption row underneath. The
 * caller owns the rating: a tap only reports the new value through onRatingChanged. The stars
 * therefore change only when the caller passes that value back as rating. With the defaults, the
 * stars are not clickable and no caption is drawn.
 */
package app.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R

/**
 * rating is the number of filled stars counted from the left, so 0 fills none and any value at or
 * above maxStars fills all. Taps are ignored unless enabled is true.
 */
@Composable
fun FeedbackStarRating(
    modifier: Modifier = Modifier,
    rating: Int = 0,
    maxStars: Int = 5,
    title: String = "",
    subtitle: String = "",
    enabled: Boolean = false,
    onRatingChanged: (Int) -> Unit = {},
) {
    Column(
        modifier = modifier,
    ) {
        // fillMaxWidth followed by wrapContentWidth makes the row take only the width its stars
        // need, centred within the full width.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        ) {
            buildStarItems(maxStars, enabled, onRatingChanged, rating)
        }

        // The caption row appears if either text has content. A blank one is still laid out as an
        // empty Text, and SpaceBetween keeps the title at the start and the subtitle at the end.
        if (title.isNotBlank() || subtitle.isNotBlank()) {
            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = title,
                    modifier = Modifier
                        .wrapContentSize(),
                    style = TextStyle(
                        color = AppColors.primaryText(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                    ),
                )
                Text(
                    text = subtitle,
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(
                        color = AppColors.primaryText(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                    ),
                )
            }
        }
    }
}

// Adds one star per possible rating; stars below the current rating are filled.
private fun LazyListScope.buildStarItems(
    maxStars: Int,
    enabled: Boolean,
    onRatingChanged: (Int) -> Unit,
    rating: Int,
) {
    // Tapping the star at index i reports i + 1, so the stars map to ratings 1 to maxStars. For
    // example, with rating 3, indices 0 to 2 get the filled drawable and the accent tint, and the
    // rest are outlined.
    items(count = maxStars) { index ->
        Icon(
            painter = painterResource(
                id =
                    if (index < rating) {
                        R.drawable.ic_star_rating_filled
                    } else {
                        R.drawable.ic_star_rating_outline
                    },
            ),
            modifier =
                Modifier
                    .size(42.dp)
                    .clickable(enabled = enabled) { onRatingChanged(index + 1) },
            tint = if (index < rating) AppColors.accent() else AppColors.starOutline(),
            contentDescription = null,
        )
    }
}
