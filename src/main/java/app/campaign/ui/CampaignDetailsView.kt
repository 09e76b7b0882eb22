/*
 * Builds a campaign detail screen in Jetpack Compose from a TesterCampaignData. The screen has a
 * status banner with the logo and requirement badges, the campaign name, an HTML description, a
 * device section, a language section and an optional list of past tests. CampaignDetailsView wraps
 * the requested devices and languages in MissingDeviceDetails and MissingLanguageDetails and hands
 * each to CampaignRequirementItemView. That view shows the add notice from
 * CampaignAddRequirementView when the campaign's flag is set, then an empty state, device cards
 * from DeviceItemView, or an AndroidView language line filled by configureLanguageText. A tap on
 * an add button travels back out through onMissingRequirementAddAction carrying the requirement
 * object that was shown.
 */
package app.campaign.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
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
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import io.test.android.R
import io.test.android.data.model.ActivityTestData
import io.test.android.data.model.BrowserData
import io.test.android.data.model.CampaignRequirement
import io.test.android.data.model.MissingDeviceDetails
import io.test.android.data.model.MissingLanguageDetails
import io.test.android.data.model.RequirementData
import io.test.android.data.model.TesterCampaignData
import app.ui.common.ComposeWebView
import app.ui.common.EmptyStateView
import common.VerticalSpacer
import app.ui.theme.ThemeColors
import utils.DisplayUtils
import app.paging.LanguageFormatter
import widget.AppTextView

/**
 * Entry point for the screen. The callback receives the MissingDeviceDetails or
 * MissingLanguageDetails instance built in this composition, so the caller can tell which section
 * was tapped by its type.
 */
@Composable
fun CampaignDetailsView(campaign: TesterCampaignData, onMissingRequirementAddAction: (CampaignRequirement) -> Unit) {
    // An empty campaign emits no UI at all, not even the background or banner, so the caller sees
    // nothing where the screen would be.
    if (!campaign.isNotEmpty()) {
        return
    }
    // The whole screen scrolls as one column. The bottom padding comes after verticalScroll, so it
    // pads the scrolled content and leaves 32dp of space below the last section instead of
    // shrinking the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ThemeColors.backgroundColor())
            .verticalScroll(rememberScrollState())
            .padding(bottom = 32.dp)
    ) {
        // The Box stacks the banner and the logo row in the same space. With an 80dp banner and a
        // 46dp top padding on the row, the 64dp logo spans 46dp to 110dp, so it overlaps the
        // banner's lower edge by 34dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            // The pending check comes first, so a campaign that is both pending and active gets
            // the pending art. Only campaigns that are not pending choose between the active and
            // inactive banners.
            Image(
                painter = painterResource(
                    id = if (campaign.isPending) {
                        R.drawable.bg_campaign_pending
                    } else if (campaign.isActive) {
                        R.drawable.bg_campaign_ready_active
                    } else {
                        R.drawable.bg_campaign_ready_inactive
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp),
                contentScale = ContentScale.FillBounds,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 24.dp, top = 46.dp, end = 24.dp)
            ) {
                // The logo is loaded from logoUrl with Coil at a fixed 64dp, framed by a 2dp white
                // border with slightly rounded corners.
                AsyncImage(
                    model = campaign.logoUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .border(
                            width = 2.dp,
                            color = Color.White,
                            shape = RoundedCornerShape(2.dp)
                        ),
                )
                // The gap between the logo and the first badge is this 8dp plus the badge's own
                // 8dp start padding, 16dp in all.
                Spacer(modifier = Modifier.width(8.dp))
                // The device and language badges are independent, so zero, one or both can appear
                // side by side. Each is aligned to the row's bottom so it sits level with the
                // logo's lower edge.
                if (campaign.shouldAddDevices) {
                    // The outer 8dp padding stays outside the badge fill, and the inner 6dp
                    // horizontal padding sits inside it. CircleShape on a box wider than tall
                    // gives a pill with fully round ends.
                    Text(
                        text = stringResource(id = R.string.label_devices_required),
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .background(color = ThemeColors.badgeBackgroundColor(), shape = CircleShape)
                            .align(Alignment.Bottom)
                            .padding(start = 6.dp, end = 6.dp),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.SansSerif,
                            textAlign = TextAlign.Center
                        )
                    )
                }
                if (campaign.shouldAddLanguages) {
                    Text(
                        text = stringResource(id = R.string.label_languages_required),
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .background(color = ThemeColors.badgeBackgroundColor(), shape = CircleShape)
                            .align(Alignment.Bottom)
                            .padding(start = 6.dp, end = 6.dp),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.SansSerif,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }

        // The campaign name is drawn in fixed black, not in a ThemeColors value like the other
        // text on this screen.
        Text(
            text = campaign.name,
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            style = TextStyle(
                color = Color.Black,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Start
            )
        )
        // The description is passed as HTML to ComposeWebView instead of a Text, so markup in it
        // is rendered, not shown as raw text.
        ComposeWebView(
            htmlContent = campaign.description,
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight()
        )
        // Inside apply, this is the new MissingDeviceDetails. The callback passes that same object
        // back and ignores the argument the item view hands it; both are the same instance,
        // because CampaignAddRequirementView sends back the requirement it was given.
        MissingDeviceDetails(campaign.requestedDevices).apply {
            CampaignRequirementItemView(
                requirement = this,
                shouldAddRequirement = campaign.shouldAddDevices,
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                onAddRequirementAction = { onMissingRequirementAddAction(this) }
            )
        }

        // The language section follows the same pattern as the device section. It is always shown,
        // with shouldAddLanguages only deciding whether the add notice appears.
        MissingLanguageDetails(languages = campaign.requestedLanguages).apply {
            CampaignRequirementItemView(
                requirement = this,
                shouldAddRequirement = campaign.shouldAddLanguages,
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                onAddRequirementAction = { onMissingRequirementAddAction(this) }
            )
        }

        // With no past tests, the whole section is skipped, heading included, so no empty "past
        // tests" title is shown.
        if (campaign.pastTests.isNotEmpty()) {
            CampaignPastTestView(
                campaign = campaign,
                modifier = Modifier
                    .padding(start = 16.dp, top = 32.dp, end = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
        }
    }
}

/**
 * Renders one requirement section: a title from titleId, the add notice if requested, then a body.
 * The add notice does not depend on whether the requirement is empty, so a section can show both
 * the notice and the empty state.
 */
@Composable
fun CampaignRequirementItemView(
    requirement: CampaignRequirement,
    shouldAddRequirement: Boolean,
    modifier: Modifier,
    onAddRequirementAction: (CampaignRequirement) -> Unit
) {
    Column(modifier = modifier) {
        Text(
            text = stringResource(id = requirement.titleId),
            style = TextStyle(
                color = ThemeColors.primaryTextColor(),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Start
            )
        )
        VerticalSpacer(8.dp)

        if (shouldAddRequirement) {
            // The lambda forwards whatever requirement the notice reports, which is the same
            // requirement this view received.
            CampaignAddRequirementView(requirement, onAddAction = { onAddRequirementAction(it) })
        }

        // An empty requirement shows the generic coming-soon header over its own empty message.
        if (requirement.isEmpty()) {
            // The header resource is fixed here, and only the message below it comes from the
            // requirement.
            EmptyStateView(
                header = R.string.message_campaign_information_will_be_available_soon,
                message = requirement.emptyStateMessageId
            )
        } else {
            // Non-empty requirements branch on their concrete type. A requirement matching neither
            // branch shows its title and optional notice with no body.
            when (requirement) {
                is MissingDeviceDetails -> {
                    Text(
                        text = stringResource(id = R.string.message_device_required_in_profile),
                        modifier = Modifier.padding(top = 12.dp),
                        style = TextStyle(
                            color = ThemeColors.messageTextColor(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                            textAlign = TextAlign.Start
                        )
                    )
                    // The device cards sit in a plain Column, so every card is composed at once
                    // and fits inside the parent's vertical scroll without a nested lazy list.
                    Column(modifier = Modifier.padding(top = 12.dp)) {
                        requirement.devices.forEach { item ->
                            DeviceItemView(device = item)
                        }
                    }
                }

                is MissingLanguageDetails -> {
                    // The factory creates the AppTextView when this node first enters the
                    // composition. The update block sets style and text on it and runs again when
                    // it is recomposed with a new requirement.
                    AndroidView(
                        factory = { context -> AppTextView(context) },
                        modifier = Modifier.padding(top = 12.dp),
                        update = {
                            configureLanguageText(requirement, it)
                        })
                }
            }
        }
    }
}

/**
 * Shows a "past tests" heading, then one TestItemView for each entry in campaign.pastTests in list
 * order. The caller only uses it when the list is not empty.
 */
@Composable
fun CampaignPastTestView(campaign: TesterCampaignData, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(
            text = stringResource(id = R.string.label_past_tests),
            style = TextStyle(
                color = ThemeColors.primaryTextColor(),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Start
            )
        )
        VerticalSpacer(8.dp)
        campaign.pastTests.forEach { item ->
            TestItemView(test = item)
        }
    }
}

/**
 * Draws one past test as a 52dp icon beside a column holding company and date, activity name, and
 * subtitle.
 */
@Composable
fun TestItemView(test: ActivityTestData) {
    val iconUrl = test.activityIconUrl
    Column(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Row {
            AsyncImage(
                // Falls back to a bundled icon when no icon URL is set
                model = if (iconUrl.isBlank()) {
                    // isBlank treats a URL made only of whitespace as missing too. In that case,
                    // whatever getIconResource returns for activityIconId becomes the Coil model.
                    DisplayUtils.getIconResource(LocalContext.current, test.activityIconId)
                } else {
                    iconUrl
                },
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                contentScale = ContentScale.Crop
            )

            Column(modifier = Modifier.padding(start = 16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Weighted children are measured after unweighted ones, so the date takes its
                    // natural width first. The company name gets the rest, is cut with an ellipsis
                    // on one line, and keeps a 20dp gap before the date.
                    Text(
                        text = test.testCompanyName,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 20.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = ThemeColors.secondaryTextColor(),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                    // activityCreationDate is shown exactly as stored, with no date formatting
                    // applied here.
                    Text(
                        text = test.activityCreationDate,
                        modifier = Modifier.wrapContentWidth(),
                        style = TextStyle(
                            color = ThemeColors.secondaryTextColor(),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                }

                // The activity name may wrap to two lines before it is cut with an ellipsis, while
                // the company and subtitle lines allow only one.
                Text(
                    text = test.activityName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = ThemeColors.headlineTextColor(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.SansSerif
                    )
                )
                Text(
                    text = test.activitySubTitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = ThemeColors.secondaryTextColor(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
        }
        // This 16dp spacer plus the next item's 16dp top padding gives 32dp between consecutive
        // past tests.
        VerticalSpacer(16.dp)
    }
}

/**
 * A notice panel with an exclamation icon, the requirement's message and a full-width button
 * labelled from actionId. A click hands the same requirement object to onAddAction.
 */
@Composable
fun CampaignAddRequirementView(
    requirement: CampaignRequirement,
    onAddAction: (CampaignRequirement) -> Unit
) {
    // The first top padding lies outside the background, separating the panel from the title
    // spacer. The second padding set is inside the rounded fill, insetting the icon, text and
    // button.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 12.dp)
            .background(
                color = ThemeColors.noticeBackgroundColor(),
                shape = RoundedCornerShape(5.dp)
            )
            .padding(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 16.dp
            )
    ) {
        Row {
            // The 2dp top padding nudges the 20dp icon down to line up with the first line of the
            // 14sp message. The white tint matches the message text.
            Icon(
                painter = painterResource(id = R.drawable.ic_message_exclamation),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(20.dp),
                tint = Color.White,
            )
            Text(
                text = stringResource(id = requirement.messageId),
                modifier = Modifier
                    .padding(start = 8.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                    textAlign = TextAlign.Start
                )
            )
        }
        // contentPadding is zero so the 18sp label has the full 44dp height and width of the
        // button, not the default inset.
        Button(
            onClick = { onAddAction(requirement) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp)
                .height(44.dp),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = ThemeColors.primaryTextColor(),
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = stringResource(id = requirement.actionId),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.SansSerif,
            )
        }
    }
}

/**
 * One bordered card for a RequirementData: a device icon, the category name, and a horizontal row
 * of browser icons.
 */
@Composable
fun DeviceItemView(device: RequirementData) {
    // The bottom padding comes before the border, so it lies outside the card and spaces the cards
    // 12dp apart. Then the border, white fill and 16dp inner padding are applied in that order.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = 12.dp)
            .border(
                width = 1.dp,
                color = ThemeColors.borderColor(),
                shape = RoundedCornerShape(5.dp)
            )
            .background(
                color = Color.White,
                shape = RoundedCornerShape(5.dp)
            )
            .padding(16.dp)
    ) {
        // If getIconResource returns null for deviceIconName, the elvis operator falls back to the
        // bundled ic_devices drawable. ContentScale.None draws the icon at its own size without
        // scaling.
        AsyncImage(
            model = DisplayUtils.getIconResource(LocalContext.current, device.deviceIconName)
                ?: R.drawable.ic_devices,
            contentDescription = null,
            modifier = Modifier.padding(top = 4.dp),
            contentScale = ContentScale.None
        )

        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(
                text = device.deviceCategoryTypeName,
                style = TextStyle(
                    color = ThemeColors.primaryTextColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // A LazyRow lays out the browser icons horizontally and scrolls sideways when they
            // overflow. This nests without trouble in the vertically scrolling screen, because the
            // two scroll in different directions.
            LazyRow(modifier = Modifier.padding(start = 2.dp, top = 4.dp)) {
                // Browser icons have no fallback, unlike the device icon, so whatever
                // getIconResource returns for iconName is passed to Coil directly. Each icon is
                // 20dp tall with its width following its aspect ratio.
                items(device.browsers) { browser: BrowserData ->
                    AsyncImage(
                        model = DisplayUtils.getIconResource(LocalContext.current, browser.iconName),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .height(20.dp),
                        contentScale = ContentScale.FillHeight
                    )
                }
            }
        }
    }
}

/**
 * Styles the hosted AppTextView and sets its text. The cast to MissingLanguageDetails holds only
 * because the sole caller is the MissingLanguageDetails branch, and any other requirement type
 * would throw ClassCastException.
 */
private fun configureLanguageText(requirement: CampaignRequirement, it: AppTextView) {
    it.setTextSize(16f)
    // toArgb converts the Compose theme color to the packed int that the Android view API expects.
    it.setTextColor(ThemeColors.primaryTextColor().toArgb())
    // The language list is turned into display text by LanguageFormatter. This view adds nothing
    // to that text besides size and color.
    it.text = LanguageFormatter.format((requirement as MissingLanguageDetails).languages)
}
