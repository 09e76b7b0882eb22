/*
 * Renders a notification settings page in Jetpack Compose. The page is one scrolling list. When
 * push notifications are off, it opens with a red warning card whose button leads to app settings.
 * After that it shows a section for each notification group, with a title and a tappable row per
 * item. Data only comes in through the NotificationParametersData and pushEnabled arguments, and
 * taps only go out through the two callbacks, so the caller handles navigation. Nothing here holds
 * state: recomposing with new arguments redraws the list.
 */
package profile.settings.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R
import io.test.android.data.model.NotificationGroupData
import io.test.android.data.model.NotificationItemData
import io.test.android.data.model.NotificationParametersData

@Composable
fun NotificationGroupSettingsScreen(
    settings: NotificationParametersData,
    pushEnabled: Boolean,
    onNavigateToAppSettings: () -> Unit,
    onItemClick: (item: NotificationItemData) -> Unit
) {

    // The background is applied before the padding, so the page colour fills the full size while
    // the list content sits 16dp in from each edge.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.pageBackground)
            .padding(16.dp)
    ) {
        // The warning card is the first lazy item, so it scrolls away with the list rather than
        // staying pinned. It is added only while pushEnabled is false.
        if (!pushEnabled) {
            item {
                TurnOnPushNotificationView(onNavigateToAppSettings)
            }
        }

        if (settings.notificationGroups.isNotEmpty()) {
            // Each group becomes one lazy item. No key is given, so items are tracked by position
            // in the list.
            items(settings.notificationGroups) { group ->
                Column {
                    // The group view emits several siblings (title, rows, spacer). A lazy item
                    // lays its children over one another, so the Column is what stacks them
                    // vertically.
                    NotificationGroupView(group, onItemClick)
                }
            }
        }
    }
}

/**
 * Draws one group section: a bold label, one row per item, then a trailing gap.
 */
@Composable
fun NotificationGroupView(
    notificationGroupData: NotificationGroupData,
    onItemClick: (item: NotificationItemData) -> Unit
) {
    val notificationItems = notificationGroupData.notificationItems
    // A group with no items returns before emitting anything, so it shows neither a title nor the
    // 32dp gap.
    if (notificationItems.isEmpty()) {
        return
    }

    Text(
        text = notificationGroupData.label,
        modifier = Modifier.padding(bottom = 8.dp),
        style = TextStyle(
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.SansSerif
        ),
    )

    // The rows are composed all at once inside the group's single lazy item, not lazily one by
    // one, so a long group is built in full whenever it scrolls into view.
    notificationItems.forEach {
        NotificationItemView(it, onItemClick)
    }

    // This gap separates the group from the next one, and it also follows the last group.
    Spacer(
        modifier = Modifier.height(32.dp)
    )
}

@Composable
fun NotificationItemView(
    notificationItemData: NotificationItemData,
    onItemClick: (item: NotificationItemData) -> Unit
) {
    // The whole 44dp-high row is the click target, including the arrow, not just the label.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clickable {
                // The tapped item is handed back unchanged; what a tap does is decided by the
                // caller.
                onItemClick(notificationItemData)
            }
    ) {
        // A weight of 1f makes the label take all the width left over, which pushes the arrow to
        // the right edge.
        Text(
            text = notificationItemData.label,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif
            ),
        )

        // The arrow is decorative; the label beside it already describes the row for
        // accessibility.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right_small),
            contentDescription = null,
            tint = AppColors.iconTint,
        )
    }

}

@Composable
fun TurnOnPushNotificationView(
    onNavigateToAppSettings: () -> Unit
) {
    // Modifier order shapes the card. The first padding comes before the background, leaving 20dp
    // of uncoloured space below the card. The second padding comes after it, insetting the content
    // inside the rounded card by 16dp at the sides, 12dp at the top and 16dp at the bottom.
    val boxBackground = Modifier
        .fillMaxWidth()
        .padding(bottom = 20.dp)
        .background(AppColors.cardBackground, RoundedCornerShape(5.dp))
        .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 16.dp)

    Box(boxBackground, contentAlignment = Alignment.TopStart) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {

                Icon(
                    painter = painterResource(id = R.drawable.ic_exclamation_filled),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.Red
                )

                Text(
                    text = stringResource(id = R.string.header_turn_on_push_notifications),
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = Color.Red,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = 20.sp
                    ),
                )
            }

            // A start padding of 28dp equals the 20dp icon plus the header's 8dp gap, so the
            // message lines up under the header text, not under the icon.
            Text(
                text = stringResource(id = R.string.message_turn_on_push_notifications),
                modifier = Modifier.padding(start = 28.dp, top = 8.dp),
                style = TextStyle(
                    color = Color.Red,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Justify,
                    lineHeight = 18.sp
                )
            )

            // The zero content padding removes the button's default inner padding, so only the
            // fixed 44dp height sets the label's room.
            Button(
                onClick = { onNavigateToAppSettings() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .height(44.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Red,
                    contentColor = AppColors.primaryText
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(text = stringResource(id = R.string.button_turn_on_in_settings))
            }
        }
    }
}
