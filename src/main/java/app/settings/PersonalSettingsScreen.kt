/*
 * Renders the personal settings screen: a pull-to-refresh list of personal detail fields and
 * spoken languages, driven by a view model's UI state flow. PersonalSettingsScreen collects that
 * state and picks a body for the Initial, Loaded or Error case. It also watches its back stack
 * entry's saved state for a refresh request. PersonalSettingsView lays the loaded data out in a
 * LazyColumn and hands each field type to its own row composable. The rows change no data
 * themselves: taps go back up as callbacks that end in the view model (loadPersonalData,
 * updateField, updateLanguage) or in the NavController.
 */
package app.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import io.test.android.R
import io.test.android.data.model.LanguageFieldData
import io.test.android.data.model.PersonalSettingsData
import io.test.android.data.model.PersonalSettingsField
import app.ui.common.EmptyStateView
import toolbar.ToolbarCenteredTitleWithBack as centeredTitleWithBack
import app.ui.theme.AppColors
import app.ui.theme.AppTheme
import links.ExternalLinks
import app.language.settings.LanguagesDestination

/**
 * Connects the view model and navigation to the UI. Both pull-to-refresh and the saved-state
 * refresh flag call viewModel.loadPersonalData, and the refresh indicator follows
 * viewModel.isLoading. The opt-in covers the experimental Material3 pull-to-refresh API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonalSettingsScreen(
    navController: NavController,
    viewModel: PersonalSettingsViewModel,
    onBackAction: () -> Unit
) {
    AppTheme {
        // The Scaffold's content padding is applied to the PullToRefreshBox, so the list starts
        // below the top bar rather than behind it.
        Scaffold(
            topBar = {
                centeredTitleWithBack(stringResource(R.string.header_personal_data), onBackAction = { onBackAction() })
            },
            content = { padding ->
                PullToRefreshBox(
                    isRefreshing = viewModel.isLoading,
                    onRefresh = { viewModel.loadPersonalData() },
                    modifier = Modifier.fillMaxSize().padding(padding),
                    state = rememberPullToRefreshState()
                ) {
                    // The state is collected only while the lifecycle is at least STARTED. Because
                    // no initial value is passed, the flow is a StateFlow, so the latest state is
                    // shown again as soon as collection resumes.
                    val uiStateValue by viewModel.uiStateFlow.collectAsStateWithLifecycle()
                    // A screen further up the back stack may ask for a reload through the saved state handle
                    val shouldRefresh = navController.currentBackStackEntry
                        ?.savedStateHandle
                        ?.getStateFlow("result_key_refresh", false)
                        ?.collectAsStateWithLifecycle()

                    // A screen higher in the back stack asks for a reload by setting
                    // "result_key_refresh" to true in this entry's saved state handle. The reload
                    // is started from an effect whenever the collected value changes to true.
                    LaunchedEffect(shouldRefresh?.value) {
                        // If there is no current back stack entry, shouldRefresh is null, the
                        // comparison with true fails, and nothing is loaded.
                        if (shouldRefresh?.value == true) {
                            viewModel.loadPersonalData()
                            // The flag is reset to false after the reload starts. This makes each
                            // request one-shot: the reset emits false, and the data is not loaded a
                            // second time. If the reset moves above the check, the request is lost.
                            navController.currentBackStackEntry?.savedStateHandle?.set("result_key_refresh", false)
                        }
                    }

                    // The delegated value is copied into a local val so the when branches can
                    // smart-cast it to Loaded or Error. Kotlin does not smart-cast a delegated
                    // property directly.
                    when (val uiState = uiStateValue) {
                        // Initial draws no body, so only the top bar and the refresh container
                        // show until the first real state arrives.
                        PersonalSettingsUiState.Initial -> {}
                        is PersonalSettingsUiState.Loaded -> {
                            // Any route object from a field goes straight to navigate, and the
                            // language button opens LanguagesRoute. A delete tap sends the
                            // language id to viewModel.updateLanguage, and yes/no changes reach
                            // viewModel.updateField.
                            PersonalSettingsView(
                                settings = uiState.data,
                                onNavigateToDestination = { destination -> navController.navigate(destination) },
                                onNavigateToLanguageSelection = {
                                    navController.navigate(LanguagesDestination.LanguagesRoute)
                                },
                                onDeleteLanguage = { id -> viewModel.updateLanguage(id) },
                                onFieldValueChange = { field, value -> viewModel.updateField(field, value) }
                            )
                        }
                        is PersonalSettingsUiState.Error -> {
                            // Error replaces the list with EmptyStateView. Pulling down still
                            // calls loadPersonalData, because the refresh box wraps every state.
                            EmptyStateView()
                        }
                    }
                }
            }
        )
    }
}

/**
 * Stateless layout of the loaded data: everything it shows comes from settings, and every change
 * leaves through the four callbacks. The list holds the personal section first, then a language
 * section that appears only when languageDetails is not empty.
 */
@Composable
fun PersonalSettingsView(
    settings: PersonalSettingsData,
    onNavigateToDestination: (Any) -> Unit,
    onNavigateToLanguageSelection: () -> Unit,
    onDeleteLanguage: (String) -> Unit,
    onFieldValueChange: (PersonalSettingsField, Any) -> Unit
) {
    // The list state is remembered, so the scroll position survives recompositions when new data
    // arrives.
    val listState = rememberLazyListState()
    // background comes before padding, so the white fills the whole area and the 16dp padding sits
    // inside it.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(16.dp),
        state = listState
    ) {
        // Only the header depends on this check. The field rows below are emitted from
        // personalSettings either way, and an empty list emits none.
        if (settings.personalDetails.isNotEmpty()) {
            item {
                Text(
                    text = settings.personalDetails.header,
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
        }
        val personalSettings = settings.personalDetails.personalSettings
        // Each row is keyed by setting.key, so rows keep their identity when the list changes.
        // Keys must be unique across the whole LazyColumn, including language ids and the language
        // button key, or Compose throws.
        items(personalSettings, key = { setting -> setting.key }) { field ->
            when (field) {
                is PersonalSettingsField.AdditionalInfoField -> {
                    AdditionalInfoFieldView(field)
                }
                is PersonalSettingsField.SelectableTextField -> {
                    // On each tap the field's key is passed to
                    // FieldKeySelectionHandler(onNavigateToDestination), which is built for that
                    // call and then invoked with the key.
                    SelectableTextSettingFieldView(field) { navigationTarget ->
                        FieldKeySelectionHandler(onNavigateToDestination)(navigationTarget)
                    }
                }
                is PersonalSettingsField.EditableTextField -> {
                    // Here an EditableTextField only displays its value; no change callback is
                    // passed to it.
                    EditableTextSettingFieldView(field)
                }
                is PersonalSettingsField.SelectableYesNoOptionField -> {
                    // The updated copy is passed as the field, and its new yes/no state as the value.
                    SelectableYesNoSettingFieldView(field) { updatedField ->
                        onFieldValueChange(updatedField, (updatedField as PersonalSettingsField.SelectableYesNoOptionField).yesValue)
                    }
                }
                else -> {
                    // Unsupported field, no rendering
                }
            }
        }
        // The header, the language rows and the add button all sit inside this check. With no
        // languages, the whole section disappears, button included.
        if (settings.languageDetails.isNotEmpty()) {
            item {
                Text(
                    text = settings.languageDetails.header,
                    modifier = Modifier.padding(top = 20.dp),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
            val languages = settings.languageDetails.languages
            // Rows are keyed by language.id, so removing one language moves the others without
            // rebuilding them.
            items(languages, key = { language -> language.id }) { language ->
                LanguageSettingFiledView(language, onDeleteLanguage)
            }
            // This key shares the LazyColumn key space with setting keys and language ids, so it
            // must not equal any of them.
            item(key = settings.languageDetails.key) {
                // buttonColors replaces the outlined defaults with a white container and
                // primary-coloured content. A contentPadding of zero leaves all inner spacing to
                // PersonalSettingsComposables.buttonContent.
                OutlinedButton(
                    onClick = { onNavigateToLanguageSelection() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = AppColors.primary
                    ),
                    border = BorderStroke(1.dp, AppColors.divider),
                    contentPadding = PaddingValues(0.dp),
                    content = PersonalSettingsComposables.buttonContent
                )
            }
        }
    }
}

/**
 * Draws a tinted notice box with an icon and a message. An external link button is added below
 * them when field.link is not blank.
 */
@Composable
fun AdditionalInfoFieldView(field: PersonalSettingsField.AdditionalInfoField) {
    // Modifier order matters here. The first vertical padding is outer spacing outside the tinted
    // background, while the paddings after background are inner spacing inside it.
    Column(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .background(AppColors.infoBackground, RoundedCornerShape(5.dp))
            .padding(horizontal = 16.dp)
            .padding(top = 12.dp, bottom = 16.dp)
    ) {
        Row {
            Icon(
                painter = painterResource(R.drawable.ic_exclamation_circle),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp),
                tint = AppColors.primary
            )
            Text(
                text = field.message,
                style = TextStyle(
                    color = AppColors.primaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
        // When the link is blank (empty or whitespace only), the button is left out and only the
        // icon and message show.
        if (field.link.isNotBlank()) {
            // The context is read during composition and captured by the onClick lambda, because
            // LocalContext.current cannot be read inside a click handler.
            val context = LocalContext.current
            Button(
                onClick = { ExternalLinks.open(context, field.link) },
                modifier = Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth()
                    .height(44.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.primary,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_link_external),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(20.dp)
                )
                Text(
                    text = field.actionText,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
        }
    }
}

/**
 * Shows a bold label, the field value in a grey bordered box and an optional hint. Nothing in this
 * composable lets the user change the value.
 */
@Composable
fun EditableTextSettingFieldView(field: PersonalSettingsField.EditableTextField) {
    Column(modifier = Modifier.padding(vertical = 12.dp)) {
        Text(
            text = field.label,
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif
            )
        )
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color(0xFFF5F5F5), RoundedCornerShape(5.dp))
                .border(1.dp, AppColors.divider, RoundedCornerShape(5.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            Text(
                text = field.value,
                style = TextStyle(
                    color = AppColors.primaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
        // The hint is parsed as HTML, so markup becomes styled text and links are drawn in the
        // primary colour. A blank hint adds no line. The other two field views use the same hint
        // block.
        if (field.hint.isNotBlank()) {
            Text(
                text = AnnotatedString.fromHtml(
                    field.hint,
                    linkStyles = TextLinkStyles(style = SpanStyle(color = AppColors.primary))
                ),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = AppColors.secondaryText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}

/**
 * Shows one language as a bordered row with its value, an optional caption and a remove icon.
 * Tapping the icon reports language.id through onDeleteLanguage.
 */
@Composable
fun LanguageSettingFiledView(language: LanguageFieldData, onDeleteLanguage: (String) -> Unit) {
    Row(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White, RoundedCornerShape(5.dp))
            .border(1.dp, AppColors.divider, RoundedCornerShape(5.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width the icon leaves, which keeps the icon at
        // the right edge whatever the text length.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 12.dp)
                .padding(start = 16.dp)
        ) {
            Text(
                text = language.value,
                style = TextStyle(
                    color = AppColors.primaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // With a blank caption, only the value line is drawn, and the row's height comes from
            // the value alone.
            if (language.caption.isNotBlank()) {
                Text(
                    text = language.caption,
                    modifier = Modifier.padding(top = 2.dp),
                    style = TextStyle(
                        color = AppColors.secondaryText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
        }
        // clickable comes before padding, so the 16dp of horizontal padding around the icon is
        // part of the tap target.
        Icon(
            painter = painterResource(R.drawable.ic_remove_setting_field),
            contentDescription = null,
            modifier = Modifier
                .clickable { onDeleteLanguage(language.id) }
                .padding(horizontal = 16.dp)
                .wrapContentWidth()
                .height(40.dp),
            tint = AppColors.icon
        )
    }
}

/**
 * Shows a label, a value row with an arrow and an optional hint. When field.editable is true,
 * tapping the row reports field.key to the caller.
 */
@Composable
fun SelectableTextSettingFieldView(
    field: PersonalSettingsField.SelectableTextField,
    onNavigateToFieldSelectionPage: (String) -> Unit
) {
    Column(modifier = Modifier.padding(vertical = 12.dp)) {
        Text(
            text = field.label,
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif
            )
        )
        // With editable false, the clickable is disabled and taps do nothing, but the arrow icon
        // is still drawn.
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(enabled = field.editable) { onNavigateToFieldSelectionPage(field.key) }
                .background(Color.White, RoundedCornerShape(5.dp))
                .border(1.dp, AppColors.divider, RoundedCornerShape(5.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A blank value picks the placeholder colour and italic style. For example, a value of
            // "" or "  " shows R.string.hint_please_select in italic, while "abc" shows as upright
            // primary text.
            val valueStyle = if (field.value.isNotBlank()) {
                TextStyle(
                    color = AppColors.primaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontStyle = FontStyle.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            } else {
                TextStyle(
                    color = AppColors.placeholderText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontStyle = FontStyle.Italic,
                    fontFamily = FontFamily.SansSerif
                )
            }
            // weight(1f) lets the text fill the row and leaves the arrow icon only its own size at
            // the end.
            Text(
                text = if (field.value.isBlank()) stringResource(R.string.hint_please_select) else field.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp)
                    .weight(1f),
                style = valueStyle
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = AppColors.icon
            )
        }
        if (field.hint.isNotBlank()) {
            Text(
                text = AnnotatedString.fromHtml(
                    field.hint,
                    linkStyles = TextLinkStyles(style = SpanStyle(color = AppColors.primary))
                ),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = AppColors.secondaryText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}

/**
 * Draws a yes/no pair of buttons. The field's yesValue and noValue decide which button is
 * highlighted. A tap changes no local state; it sends an updated copy through onFieldValueChange,
 * so the highlight moves only once a field with the new flags is passed back in.
 */
@Composable
fun SelectableYesNoSettingFieldView(
    field: PersonalSettingsField.SelectableYesNoOptionField,
    onFieldValueChange: (PersonalSettingsField) -> Unit
) {
    Column(modifier = Modifier.padding(vertical = 12.dp)) {
        Text(
            text = field.label,
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif
            )
        )
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Tapping No when noValue is already true does nothing. Otherwise the copy sets
            // noValue true and yesValue false, so the emitted copy never has both flags true. For
            // example, yes=true, no=false becomes yes=false, no=true, and the list forwards false
            // to updateField.
            Button(
                onClick = {
                    if (!field.noValue) {
                        onFieldValueChange(field.copy(yesValue = false, noValue = true))
                    }
                },
                modifier = Modifier
                    .height(32.dp)
                    .weight(1f),
                enabled = field.editable,
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (field.noValue) AppColors.primary else AppColors.divider,
                    contentColor = if (field.noValue) Color.White else AppColors.primaryText
                ),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(R.string.label_no),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = if (field.noValue) FontWeight.Bold else FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
            // The Yes button mirrors No. From neither chosen (both flags false), a tap emits
            // yesValue true and noValue false, and updateField receives true. When editable is
            // false, both buttons are disabled.
            Button(
                onClick = {
                    if (!field.yesValue) {
                        onFieldValueChange(field.copy(yesValue = true, noValue = false))
                    }
                },
                modifier = Modifier
                    .height(32.dp)
                    .weight(1f),
                enabled = field.editable,
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (field.yesValue) AppColors.primary else AppColors.divider,
                    contentColor = if (field.yesValue) Color.White else AppColors.primaryText
                ),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(R.string.label_yes),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = if (field.yesValue) FontWeight.Bold else FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
        }
        // A blank hint adds nothing below the buttons; otherwise it renders as HTML, the same way
        // as in the other field views.
        if (field.hint.isNotBlank()) {
            Text(
                text = AnnotatedString.fromHtml(
                    field.hint,
                    linkStyles = TextLinkStyles(style = SpanStyle(color = AppColors.primary))
                ),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = AppColors.secondaryText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}
