/*
 * Renders a tester's billing screen as a Compose lazy list. The list starts with a two-card
 * account row and a 24dp gap, then shows one row per bill, or a centered message when there are no
 * bills. TesterBillingDetailsView is the entry point: it builds the LazyColumn and hands its
 * LazyListScope to billsList, which adds the items in that fixed order. Nothing is remembered
 * between compositions, since every value comes from the parameters. Taps leave through two
 * callbacks: onGoToCirroClick from the button in the right-hand card, and onActivityClick with the
 * tapped BillingItemData.
 */
package profile.billing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.Spacer
import app.ui.theme.AppColors
import io.test.android.R
import io.test.android.data.model.BillingItemData
import io.test.android.data.model.TesterBillingData

/**
 * Shows one bill as two aligned rows: title beside amount, then createdAt beside status. The whole
 * column is the tap target and passes this same billingItem back to onActivityClick. Because
 * clickable comes before padding in the chain, the 12dp top padding is also part of the tappable
 * area.
 */
@Composable
fun BillingItemView(
    billingItem: BillingItemData,
    onActivityClick: (BillingItemData) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onActivityClick(billingItem) }
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weights 3f and 1f split the row's available width 3:1, and each Text's padding sits
            // inside its own share. For a 320dp row, the title gets 240dp, of which 16dp is end
            // padding. The amount gets 80dp, of which 8dp is start padding, so a long amount wraps
            // inside that quarter.
            Text(
                text = billingItem.title,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .weight(3f),
                style = TextStyle(
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Start
                )
            )
            Text(
                text = billingItem.amount,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f),
                style = TextStyle(
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.End
                )
            )
        }
        // Repeats the first row's 3:1 split and paddings so the date lines up under the title and
        // the status under the amount. The smaller secondary-colored text sets this row apart as
        // detail.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = billingItem.activity.createdAt,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .weight(3f),
                style = TextStyle(
                    color = AppColors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Start
                )
            )
            Text(
                text = billingItem.status,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f),
                style = TextStyle(
                    color = AppColors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.End
                )
            )
        }
        Spacer()
    }

}

/**
 * Not composable itself: it takes the LazyListScope as a plain parameter and registers lazy items,
 * whose content is composed later. The header item and the spacer item are always added. The third
 * part depends on bills: either one item per bill or a single message item.
 */
private fun billsList(
    billingData: TesterBillingData,
    onGoToCirroClick: () -> Unit, onActivityClick: (BillingItemData) -> Unit,
    lazyListScope: LazyListScope
) {
    lazyListScope.item {
        // Passes the current item's LazyItemScope on as the third argument.
        cirroAccountSection(billingData, onGoToCirroClick, this)
    }
    lazyListScope.item {
        billsSpacer()
    }
    // With an empty bills list, noBillsMessage takes the place of the rows. The account section
    // and spacer above it are still shown, so the Go to Cirro button stays reachable.
    if (billingData.bills.isNotEmpty()) {
        val bills = billingData.bills
        // Each bill is its own lazy item, looked up by position, so only rows on screen are
        // composed. Changing bills recomposes the rows against their new indices.
        lazyListScope.items(
            count = bills.size
        ) { index ->
            val bill = bills[index]
            BillingItemView(bill, onActivityClick)
        }
    } else {
        lazyListScope.item { noBillsMessage() }
    }
}

/**
 * Builds a fixed 200dp row holding two cards of equal width with a 12dp gap between them. The left
 * card shows the account's status, amount and description from billingData. The right card shows
 * static resource text, an icon and the button that calls onGoToCirroClick. Both cards use
 * fillMaxHeight, so each is 200dp tall whatever its content.
 */
@Composable
private fun cirroAccountSection(
    billingData: TesterBillingData,
    onGoToCirroClick: () -> Unit,
    itemScope: LazyItemScope
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The background comes before padding, so the card color fills the padded area too. Both
        // cards use weight(1f), so each gets half of the width left after the 12dp spacer. For
        // example, a 328dp row gives (328 − 12) / 2 = 158dp per card.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(
                    color = AppColors.cardBackground,
                    shape = RoundedCornerShape(5.dp)
                )
                .padding(
                    start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp
                )
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = billingData.status,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
            Text(
                text = billingData.amount,
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
            Text(
                text = billingData.description,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
        // Uses the fully qualified name because the imported app.ui.common.Spacer would otherwise
        // be chosen for the bare name Spacer.
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier
                .width(12.dp)
        )
        // Brush.linearGradient without explicit offsets runs from the top-left to the bottom-right
        // of the card. The RoundedCornerShape clips the gradient to the same 5dp corners as the
        // left card.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            AppColors.gradientStart,
                            AppColors.gradientEnd
                        )
                    ),
                    shape = RoundedCornerShape(5.dp)
                )
                .padding(
                    start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp
                )
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.label_cirro_account),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it. The white tint replaces the drawable's own colors.
            Icon(
                painter = painterResource(R.drawable.ic_cirro_small),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .height(40.dp),
                tint = Color.White
            )
            Text(
                text = stringResource(R.string.label_cirro_billing_payments),
                modifier = Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // contentPadding of 0dp stops the button's default inner padding from squeezing the
            // label inside the fixed 32dp height.
            Button(
                onClick = onGoToCirroClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .height(32.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = AppColors.textPrimary
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                cirroButtonLabel()
            }
        }
    }
}

/**
 * Public entry point. When billingData.isNotEmpty() is false, nothing is emitted at all: no
 * background, no account section and no message. The modifier applies background before padding,
 * so the surface color covers the full size. The 16dp padding is in the modifier chain, so it
 * shrinks the scrolling viewport itself and items are clipped at the inset edge.
 */
@Composable
fun TesterBillingDetailsView(
    billingData: TesterBillingData,
    onGoToCirroClick: () -> Unit,
    onActivityClick: (BillingItemData) -> Unit
) {
    if (billingData.isNotEmpty()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.surface)
                .padding(16.dp),
        ) {
            // this here is the LazyColumn's LazyListScope, and billsList needs it to register
            // items.
            billsList(billingData, onGoToCirroClick, onActivityClick, this)
        }
    }
}

@Composable
private fun cirroButtonLabel() {
    // Sets only font size and weight; the text color comes from the Button's contentColor,
    // AppColors.textPrimary.
    Text(text = stringResource(R.string.action_go_to_cirro), fontSize = 14.sp, fontWeight = FontWeight.Medium)
}

@Composable
private fun billsSpacer() {
    // Provides the fixed 24dp vertical gap between the account section and the first bill or the
    // empty message.
    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(24.dp))
}

@Composable
private fun noBillsMessage() {
    // Centered across the full width, with a 12dp top padding to match the top padding of a
    // BillingItemView row.
    Text(
        text = stringResource(R.string.message_no_bills),
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        style = TextStyle(color = AppColors.textSecondary, fontSize = 16.sp, textAlign = TextAlign.Center)
    )
}
