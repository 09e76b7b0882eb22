/*
 * Renders the skills and experience screen: a toolbar over a pull-to-refresh area whose content
 * follows the view model's detailsState, with a loading overlay driven separately by loadingFlow.
 * On success, the engineering, work-experience and education sections of the data each become a
 * bold header plus one row per field, all in a single lazy list. Each field is dispatched by its
 * type to either a tappable selection row or an employment-history block with removable entries
 * and an add button. Callbacks carry keys and ids upward: selection taps navigate by field key,
 * add taps navigate by field key only in the work-experience section, and delete taps reach
 * viewModel.loadEmployment with the entry id. A child screen can ask for a reload through a
 * saved-state flag on the current back stack entry, which is consumed once and then reset.
 */
package profile.experience

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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
import io.test.android.data.model.ItemWithCaptionFieldData
import io.test.android.data.model.SkillsAndExperienceData
import io.test.android.data.model.SkillsExperienceFieldData
import io.test.android.data.model.SkillsExperienceFieldData.EmploymentHistoryField
import io.test.android.data.model.SkillsExperienceFieldData.SelectableTextField
import app.ui.theme.AppColors
import app.ui.common.DefaultLoadingIndicator as LoadingIndicator
import app.ui.common.DefaultLoadingIndicator as LoadingOverlay
import app.ui.common.EmptyStateView
import app.ui.theme.AppTheme
import toolbar.ToolbarCenteredTitleWithBack

/**
 * Shows one employment-history field: its label in bold, one removable row per entry in
 * field.values, an outlined full-width add button, and an optional hint below. The delete callback
 * is handed unchanged to every row, so it receives the id of whichever row was tapped. The add
 * callback takes no argument, because the caller binds it to this field. An empty values list
 * still shows the label and the add button.
 */
@Composable
fun EmploymentHistoryFieldView(
    field: EmploymentHistoryField,
    onDeleteEmployment: (String) -> Unit,
    onNavigateToAddEmploymentPage: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .padding(vertical = 12.dp),
    ) {
        Text(
            text = field.label,
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
            ),
        )
        // A plain forEach composes every entry on each recomposition, and the rows carry no key,
        // so Compose matches them to earlier rows by position.
        field.values.forEach { element ->
            EmploymentHistoryFiledItemView(element, onDeleteEmployment)
        }
        // The button's inside comes from the shared
        // SkillsAndExperienceComposables.addButtonLambda. A contentPadding of zero leaves that
        // content to place itself within the fixed 44dp height.
        Button(
            onClick = {
                onNavigateToAddEmploymentPage()
            },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 4.dp)
                    .height(44.dp),
            shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White,
                contentColor = AppColors.accent(),
            ),
            border = BorderStroke(1.dp, AppColors.outline),
            contentPadding = PaddingValues(0.dp),
            content = SkillsAndExperienceComposables.addButtonLambda,
        )
        // A blank hint, including one made only of spaces, skips the text entirely instead of
        // leaving an empty padded line.
        if (field.hint.isNotBlank()) {
            // The hint may contain HTML markup and links
            Text(
                text = AnnotatedString.fromHtml(
                    field.hint,
                    linkStyles = TextLinkStyles(style = SpanStyle(color = AppColors.accent())),
                ),
                modifier = Modifier.padding(vertical = 4.dp),
                style = TextStyle(
                    color = AppColors.textSecondary(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Default,
                ),
            )
        }
    }
}

/**
 * One employment entry drawn as an outlined card, with the value on top, an optional caption below
 * and a remove icon at the right end. Tapping the icon reports employment.id rather than the
 * entry's position.
 */
@Composable
fun EmploymentHistoryFiledItemView(
    employment: ItemWithCaptionFieldData,
    onDeleteEmployment: (String) -> Unit,
) {
    Row(
        modifier =
            Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White, RoundedCornerShape(5.dp))
                .border(1.dp, AppColors.outline, RoundedCornerShape(5.dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives this text column all the width left after the icon is measured, so long
        // values wrap instead of pushing the icon out of the row.
        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 12.dp)
                .padding(start = 16.dp),
        ) {
            Text(
                text = employment.value,
                style = TextStyle(
                    color = AppColors.textPrimary(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Default,
                ),
            )
            // A caption that is blank, for example "" or "  ", adds no second line and no 2dp gap.
            if (employment.caption.isNotBlank()) {
                Text(
                    text = employment.caption,
                    modifier = Modifier.padding(top = 2.dp),
                    style = TextStyle(
                        color = AppColors.textSecondary(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.Default,
                    ),
                )
            }
        }
        // Modifier order matters here: clickable comes before padding and height, so the tappable
        // area spans the 16dp horizontal padding and the full 40dp height, not just the drawn
        // glyph. Because contentDescription is null, accessibility services get no label for this
        // action.
        Icon(
            painter = painterResource(id = R.drawable.ic_remove_setting_field),
            contentDescription = null,
            modifier =
                Modifier
                    .clickable {
                        onDeleteEmployment(employment.id)
                    }
                    .padding(horizontal = 16.dp)
                    .wrapContentWidth()
                    .height(40.dp),
            tint = AppColors.iconTint,
        )
    }
}

/**
 * One selection field, made of a bold label, an outlined row showing the current value or a
 * placeholder with a trailing arrow, and an optional hint. Tapping the row reports field.key, so
 * the caller can open a selection screen for that field.
 */
@Composable
fun SelectableTextSettingFieldView(
    field: SelectableTextField,
    onNavigateToFieldSelectionPage: (String) -> Unit,
) {
    Column(
        modifier =
            Modifier
                .padding(vertical = 12.dp),
    ) {
        Text(
            text = field.label,
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
            ),
        )
        // clickable is applied before background, border and padding, so the whole outlined box,
        // inner padding included, reacts to taps. When field.editable is false, the row looks the
        // same but ignores taps.
        Row(
            modifier =
                Modifier
                    .padding(top = 12.dp, bottom = 4.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable(enabled = field.editable) {
                        onNavigateToFieldSelectionPage(field.key)
                    }
                    .background(Color.White, RoundedCornerShape(5.dp))
                    .border(1.dp, AppColors.outline, RoundedCornerShape(5.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text and the style are chosen by the same blankness test. A value of "Engineer"
            // shows as-is in the primary color, while "" or "  " falls back to the please-select
            // string in the placeholder color and italics.
            Text(
                text =
                    field.value.takeIf {
                        it.isNotBlank()
                    } ?: stringResource(id = R.string.hint_please_select),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp)
                        .weight(1f),
                style =
                    if (field.value.isNotBlank()) {
                        TextStyle(
                            color = AppColors.textPrimary(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Normal,
                            fontFamily = FontFamily.Default,
                        )
                    } else {
                        TextStyle(
                            color = AppColors.placeholderText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Italic,
                            fontFamily = FontFamily.Default,
                        )
                    },
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = AppColors.iconTint,
            )
        }
        if (field.hint.isNotBlank()) {
            // The hint may contain HTML markup and links
            Text(
                text = AnnotatedString.fromHtml(
                    field.hint,
                    linkStyles = TextLinkStyles(style = SpanStyle(color = AppColors.accent())),
                ),
                modifier = Modifier.padding(vertical = 4.dp),
                style = TextStyle(
                    color = AppColors.textSecondary(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Default,
                ),
            )
        }
    }
}

/**
 * Dispatches a field by its runtime type. For a selection field, the key comes from the row
 * itself. For an employment-history field, the add callback is given the field's own key, while
 * delete passes the entry id through untouched. The callbacks therefore carry different values:
 * entry ids for delete, and field keys for selection and for adding.
 */
@Composable
fun SkillAndExperienceFieldView(
    skillAndExperienceField: SkillsExperienceFieldData,
    onDeleteEmployment: (String) -> Unit,
    onNavigateToFieldSelectionPage: (String) -> Unit,
    onNavigateToAddEmploymentPage: (String) -> Unit,
) {
    when (skillAndExperienceField) {
        is SelectableTextField -> {
            SelectableTextSettingFieldView(skillAndExperienceField) {
                onNavigateToFieldSelectionPage(it)
            }
        }

        is EmploymentHistoryField -> {
            EmploymentHistoryFieldView(
                skillAndExperienceField,
                {
                    onDeleteEmployment(it)
                },
                {
                    onNavigateToAddEmploymentPage(skillAndExperienceField.key)
                },
            )
        }
    }
}

/**
 * The toolbar sits above a pull-to-refresh area. Its content follows detailsState, and
 * loadingFlow adds an overlay on top. Both a pull and a child screen's refresh flag call
 * loadSkillsAndExperience.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SkillsAndExperienceDetailsScreen(
    navController: NavController,
    viewModel: SkillsAndExperienceViewModel,
    onBackAction: () -> Unit,
) {
    AppTheme {
        // The pull indicator follows viewModel.isLoading, read directly as a property, while the
        // overlay further down follows the collected loadingFlow. These are two separate sources.
        Scaffold(
            topBar = {
                ToolbarCenteredTitleWithBack(stringResource(id = R.string.header_skills_and_experience), onBackAction)
            },
            content = { padding ->
                PullToRefreshBox(
                    isRefreshing = viewModel.isLoading,
                    onRefresh = {
                        viewModel.loadSkillsAndExperience()
                    },
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .background(Color.White)
                            .padding(padding),
                    state = rememberPullToRefreshState(),
                ) {
                    // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                    // STARTED and resumes when it comes back, so updates are picked up on return
                    // to the screen.
                    val loading by viewModel.loadingFlow.collectAsStateWithLifecycle()
                    val settingsState by viewModel.detailsState.collectAsStateWithLifecycle()
                    // A child screen sets this flag to request a reload; it is reset afterwards
                    val shouldRefresh = navController.currentBackStackEntry
                        ?.savedStateHandle
                        ?.getStateFlow("result_key_refresh_skills_experience_settings", false)
                        ?.collectAsStateWithLifecycle()
                    // The flag is checked from an effect whenever it changes. A pending true
                    // triggers loadSkillsAndExperience once, then the flag is cleared, so it
                    // refreshes again only when a child screen sets it anew.
                    LaunchedEffect(shouldRefresh?.value) {
                        // The effect also runs with a false or null key, for example on first
                        // composition, when there is no back stack entry, or after the reset
                        // below, but in those cases it does nothing.
                        if (shouldRefresh?.value == true) {
                            viewModel.loadSkillsAndExperience()
                            // Writing false changes the effect's key and restarts the effect once
                            // more; that run sees false and exits. The key string must match the
                            // one a child screen writes, or the flag is never seen.
                            navController.currentBackStackEntry
                                ?.savedStateHandle
                                ?.set("result_key_refresh_skills_experience_settings", false)
                        }
                    }
                    // settingsState is copied into a local val because a delegated property cannot
                    // be smart-cast; the local allows the casts to Success and Error.
                    when (val state = settingsState) {
                        is DetailsState.Success -> {
                            // Deleting an employment goes through loadEmployment with that
                            // item's id.
                            SkillsAndExperienceSettingsView(state.data, navController) {
                                viewModel.loadEmployment(it)
                            }
                        }

                        // Until the first result the indicator is shown under the toolbar.
                        DetailsState.Idle -> {
                            // verticalScroll makes this column take part in nested scrolling,
                            // which the pull-to-refresh box listens to, so a pull can start while
                            // only the indicator is shown. Arrangement.Center places the indicator
                            // in the middle of the screen.
                            Column(
                                modifier =
                                    Modifier
                                        .fillMaxSize()
                                        .verticalScroll(rememberScrollState()),
                                verticalArrangement = Arrangement.Center,
                            ) {
                                // LoadingIndicator and LoadingOverlay are both import aliases of
                                // DefaultLoadingIndicator, so the overlay below is the same
                                // composable, differing only in where it is placed.
                                LoadingIndicator()
                            }
                        }

                        is DetailsState.Error -> EmptyStateView()
                    }
                    // This is drawn after the state content inside the box, so it sits on top. It
                    // follows loadingFlow, not detailsState, so it can appear over loaded
                    // content.
                    if (loading) {
                        LoadingOverlay()
                    }
                }
            },
        )
    }
}

/**
 * Builds one lazy list from the three sections in a fixed order: engineering, work experience,
 * then education. Each non-empty section adds one header item followed by one item per field.
 * Delete taps go to onDeleteEmployment, and selection taps navigate to ExperienceDetailsParams
 * with the field key in every section.
 */
@Composable
fun SkillsAndExperienceSettingsView(
    settings: SkillsAndExperienceData,
    navController: NavController,
    onDeleteEmployment: (String) -> Unit,
) {
    // Remembering the list state keeps the scroll position across recompositions, such as when a
    // reload replaces settings.
    val listState = rememberLazyListState()
    LazyColumn(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
        state = listState,
    ) {
        // A section whose isNotEmpty is false contributes nothing to the list, its header
        // included.
        if (settings.engineeringSettings.isNotEmpty) {
            item {
                Text(
                    text = settings.engineeringSettings.header,
                    modifier = Modifier.padding(top = 16.dp),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default,
                    ),
                )
            }
            // Field keys become the lazy item keys, which lets Compose keep each row's state
            // across reloads. Because all three sections share one list, keys must be unique
            // across all of them; a duplicate key makes Compose throw. The add callback in this
            // section is empty, so an employment-history field here shows an add button that does
            // nothing when tapped.
            items(
                settings.engineeringSettings.settingFields,
                key = { field -> field.key },
            ) { field ->
                SkillAndExperienceFieldView(
                    field,
                    {
                        onDeleteEmployment(it)
                    },
                    {
                        // The route object is built from the field key that the selection row
                        // reported.
                        navController.navigate(ExperienceDetailsParams(it))
                    },
                    {
                    },
                )
            }
        }
        if (settings.workExperienceSettings.isNotEmpty) {
            item {
                Text(
                    text = settings.workExperienceSettings.header,
                    modifier = Modifier.padding(top = 16.dp),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default,
                    ),
                )
            }
            // Uses the same layout as the engineering section, but this is the only section whose
            // add callback navigates.
            items(
                settings.workExperienceSettings.settingFields,
                key = { field -> field.key },
            ) { field ->
                SkillAndExperienceFieldView(
                    field,
                    {
                        onDeleteEmployment(it)
                    },
                    {
                        navController.navigate(ExperienceDetailsParams(it))
                    },
                    {
                        // EmploymentDetailsParams gets the employment-history field's key,
                        // supplied by SkillAndExperienceFieldView, not an entry id.
                        navController.navigate(EmploymentDetailsParams(it))
                    },
                )
            }
        }
        if (settings.educationSettings.isNotEmpty) {
            item {
                Text(
                    text = settings.educationSettings.header,
                    modifier = Modifier.padding(top = 16.dp),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default,
                    ),
                )
            }
            // As in the engineering section, the add callback is empty, so the add button of any
            // employment-history field here has no effect.
            items(
                settings.educationSettings.settingFields,
                key = { field -> field.key },
            ) { field ->
                SkillAndExperienceFieldView(
                    field,
                    {
                        onDeleteEmployment(it)
                    },
                    {
                        navController.navigate(ExperienceDetailsParams(it))
                    },
                    {
                    },
                )
            }
        }
    }
}
