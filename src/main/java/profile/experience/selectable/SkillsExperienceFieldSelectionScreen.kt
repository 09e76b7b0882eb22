/*
 * Shows a picker for the values of one skills-and-experience field, as a single-select or
 * multi-select list with an optional search bar, and hands the outcome back to the previous
 * back-stack entry. SkillsExperienceFieldSelectionScreen reads state from
 * SkillsSelectionViewModel. It passes query edits, row taps and the Done press back to the view
 * model as lambdas. It also watches the view model's hasResults and employmentPosition flows,
 * writes a result into the previous entry's savedStateHandle and navigates up.
 * SearchSettingFieldView chooses between a loading indicator, an error view and the list, and
 * SearchResultsView draws the grouped rows plus a Done bar in multi-select mode.
 */
package profile.experience.selectable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.ui.common.EmptyStateView
import components.ErrorMessageView
import app.ui.common.DefaultLoadingIndicator as LoadingIndicator
import app.ui.dialog.DialogResult
import app.ui.dialog.ConfirmationDialog
import io.test.android.R
import io.test.android.data.model.SelectableKeyValueFieldData
import io.test.android.data.model.SkillsAndExperienceSettingFieldValuesData
import kotlinx.coroutines.flow.collectLatest
import app.ui.theme.AppTheme
import app.ui.theme.HintTextColor as HintColor
import app.ui.theme.PrimaryColor
import app.ui.theme.BackgroundColor as SearchBarColor
import app.ui.theme.PrimaryTextColor as TextColor
import app.ui.theme.BorderGray as UncheckedColor
import toolbar.ToolbarCenteredTitleWithBack
import toolbar.ToolbarCenteredTitleWithBackAndActionText

/**
 * Connects the view model to a scaffold. The top bar depends on whether the current state is
 * multi-select, two effects turn view-model flows into navigation results, and the isSearching
 * flag decides whether leaving needs a confirmation first.
 */
@Composable
fun SkillsExperienceFieldSelectionScreen(navController: NavController, viewModel: SkillsSelectionViewModel) {
    AppTheme {
        // remember without keys evaluates once, so this keeps the selected keys' list for the life
        // of the composition; it is a snapshot list, so showAction follows its changes.
        val uiState = remember { viewModel.selectedKeys }
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
        // searchResults keeps the last value emitted while the screen was visible.
        val searchResults by viewModel.uiStateFlow.collectAsStateWithLifecycle()

        // The system back press does not navigate by itself; it calls triggerSearch. This screen
        // navigates up only in the isSearching branch below, in the two result effects, or from
        // the single-select toolbar back.
        BackHandler { viewModel.triggerSearch() }

        Scaffold(
            topBar = {
                val toolbarTitle = stringResource(viewModel.fieldType.headerRes)
                if (searchResults.isMultiSelect) {
                    ToolbarCenteredTitleWithBackAndActionText(
                        titleText = toolbarTitle,
                        actionTextRes = R.string.clear_all,
                        showAction = !uiState.isEmpty(),
                        onAction = {
                            viewModel.clearSelections()
                        },
                        onBackAction = {
                            viewModel.triggerSearch()
                        }
                    )
                } else {
                    ToolbarCenteredTitleWithBack(
                        titleText = toolbarTitle,
                        onBackAction = { navController.navigateUp() })
                }
            }
        ) { padding ->
            // Hands the refresh flag back to the previous screen once results were set
            LaunchedEffect(Unit) {
                // LaunchedEffect(Unit) starts this collector once while the scaffold content stays
                // composed. collectLatest cancels handling of an older value if a newer one
                // arrives first. A false value does nothing, so only a true emission closes the
                // screen.
                viewModel.hasResults.collectLatest { hasResults ->
                    if (hasResults) {
                        // If there is no previous back-stack entry, the ?. chain skips the write,
                        // but navigateUp below still runs.
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            "result_key_refresh_skills_experience_settings",
                            true
                        )
                        navController.navigateUp()
                    }
                }
            }
            // Hands a picked employment item back to the previous screen
            LaunchedEffect(Unit) {
                // Null emissions are ignored. Each non-null item is stored under its own key,
                // separate from the refresh flag, before the screen closes.
                viewModel.employmentPosition.collectLatest { item ->
                    if (item != null) {
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            "result_key_employment_item_picked",
                            item
                        )
                        navController.navigateUp()
                    }
                }
            }

            // This is read during composition, so the branch below reacts to changes only if the
            // view model backs isSearching with observable Compose state.
            val isSearching = viewModel.isSearching

            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                // The search view gets plain values and lambdas instead of the view model. A tap
                // passes the item, with its new selected flag, to toggleSelection. Done calls
                // loadHasResults, and the screen closes only when hasResults later emits true.
                SearchSettingFieldView(
                    queryText = viewModel.query,
                    onSearchQueryChange = { searchTerm ->
                        viewModel.updateQuery(searchTerm)
                    },
                    fieldType = viewModel.fieldType,
                    searchResults = searchResults,
                    onSelectFieldValue = { fieldValue ->
                        viewModel.toggleSelection(fieldValue)
                    },
                    onSetFieldValues = {
                        viewModel.loadHasResults()
                    }
                )

                if (isSearching) {
                    // Multi-select changes would be lost, so ask before leaving
                    if (searchResults.isMultiSelect) {
                        // Both answers reset the searching flag, which removes the dialog on the
                        // next composition. Only Confirm also navigates up, leaving the unsaved
                        // multi-select choices behind.
                        ConfirmationDialog(
                            titleRes = R.string.title_dialog_leave_page_editing,
                            messageRes = R.string.message_dialog_leave_page_editing,
                            confirmRes = R.string.action_leave_page,
                            cancelRes = R.string.action_stay
                        ) { result ->
                            if (result == DialogResult.Confirm) {
                                viewModel.updateSearching(false)
                                navController.navigateUp()
                            } else {
                                viewModel.updateSearching(false)
                            }
                        }
                    } else {
                        // Single-select has nothing to confirm, so the flag is reset and the
                        // screen closes at once. Running this inside LaunchedEffect keeps
                        // navigation out of the composition pass and runs it once each time this
                        // branch is entered.
                        LaunchedEffect(Unit) {
                            viewModel.updateSearching(false)
                            navController.navigateUp()
                        }
                    }
                }
            }
        }
    }
}

/**
 * The opt-in is required because SearchBar and SearchBarDefaults.InputField are experimental
 * Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchSettingFieldView(
    queryText: String,
    onSearchQueryChange: (String) -> Unit,
    fieldType: SelectableField,
    searchResults: SkillsExperienceFieldsSelectionUIState,
    onSelectFieldValue: (SelectableKeyValueFieldData) -> Unit,
    onSetFieldValues: () -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // toolbarPadding is a val set in each branch, so the compiler checks that it is assigned
    // exactly once. The list starts 72dp down when a search bar is drawn and 16dp down when it is
    // not.
    val toolbarPadding: Dp
    // Android never uses 0 as a valid resource ID, so a searchHintRes of 0 is the signal to leave
    // out the search bar entirely.
    if (fieldType.searchHintRes != 0) {
        toolbarPadding = 72.dp
        // expanded is fixed to false and onExpandedChange ignores its argument, so the bar never
        // opens its own results panel and its empty content lambda is never shown. Results are
        // drawn by the Column below instead.
        SearchBar(
            inputField = {
                SearchBarDefaults.InputField(
                    query = queryText,
                    onQueryChange = { onSearchQueryChange(it) },
                    onSearch = { keyboardController?.hide() },
                    expanded = false,
                    onExpandedChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        Text(
                            text = stringResource(fieldType.searchHintRes),
                            style = TextStyle(
                                color = HintColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.Default
                            )
                        )
                    },
                    leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
                    trailingIcon = {
                        if (queryText.isNotBlank()) {
                            // The clear icon appears only for a non-blank query, so a query made
                            // only of spaces hides it even though the field is not empty.
                            Icon(
                                imageVector = Icons.Default.Clear,
                                contentDescription = null,
                                modifier = Modifier
                                    .clickable {
                                        // The keyboard is hidden first. The empty string then goes
                                        // through the same change callback as typing, so the view
                                        // model treats it as an ordinary edit.
                                        keyboardController?.hide()
                                        onSearchQueryChange("")
                                    },
                                tint = HintColor
                            )
                        }
                    }
                )
            },
            expanded = false,
            onExpandedChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .height(52.dp),
            shape = RoundedCornerShape(8.dp),
            colors = SearchBarDefaults.colors(containerColor = SearchBarColor)
        ) {}
    } else {
        toolbarPadding = 16.dp
    }

    Column(modifier = Modifier.padding(top = toolbarPadding)) {
        // Order decides the view. A true emptySource shows the loading indicator even if an error
        // message is set, and a non-blank error hides the list whatever it contains.
        when {
            searchResults.emptySource -> LoadingIndicator()
            searchResults.errorMessage.isNotBlank() -> {
                ErrorMessageView(
                    modifier = Modifier.padding(bottom = 12.dp),
                    message = searchResults.errorMessage,
                    onRetry = {}
                )
            }
            else -> {
                // showNoResults is true for any non-blank query, and showNoResultsForFilter
                // mirrors the state's searching flag. SearchResultsView uses them only when the
                // data has no entries.
                SearchResultsView(
                    showNoResults = queryText.isNotBlank(),
                    showNoResultsForFilter = searchResults.searching,
                    data = searchResults.selectableFields,
                    onSelectFieldValue = onSelectFieldValue,
                    onSetFieldValues = onSetFieldValues
                )
            }
        }
    }
}

/**
 * Draws the grouped list when data is not empty. Otherwise it shows an empty-state view when a
 * query or the searching flag is active, and nothing when neither is.
 */
@Composable
fun SearchResultsView(
    showNoResults: Boolean,
    showNoResultsForFilter: Boolean,
    data: SkillsAndExperienceSettingFieldValuesData,
    onSelectFieldValue: (SelectableKeyValueFieldData) -> Unit,
    onSetFieldValues: () -> Unit,
) {
    when {
        data.isNotEmpty() -> {
            Column(modifier = Modifier.fillMaxSize()) {
                val isMultiSelect = data.isMultiSelect
                // data.isNotEmpty() is always true inside this branch, so showBottomBar has the
                // same value as isMultiSelect.
                val showBottomBar = isMultiSelect && data.isNotEmpty()
                val listState = rememberLazyListState()
                // This is remembered inside the non-empty branch, so it starts again at false
                // whenever the data turns empty and then fills again.
                val showBottomPadding = remember { mutableStateOf(false) }
                // Effect to track when the last item becomes visible
                LaunchedEffect(listState) {
                    // snapshotFlow emits again whenever layoutInfo changes, for example on scroll.
                    // With 30 items, headers included, lastVisibleItemIndex is 29, and the padding
                    // is on only while item 29 is laid out. With zero items the index is -1, no
                    // visible item matches, and the padding stays off.
                    snapshotFlow { listState.layoutInfo }
                        .collect { layoutInfo ->
                            val lastVisibleItemIndex = layoutInfo.totalItemsCount - 1
                            val isLastItemVisible = layoutInfo.visibleItemsInfo.any { it.index == lastVisibleItemIndex }
                            showBottomPadding.value = isLastItemVisible
                        }
                }

                // weight(1f) gives the list the height left over after the Done bar. The list adds
                // 56dp of space after its end only while the last item is on screen.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = listState,
                    contentPadding = PaddingValues(bottom = if (showBottomPadding.value) 56.dp else 0.dp)
                ) {
                    // Empty groups are skipped completely, header included. A group with a blank
                    // name gets its rows but no header.
                    data.fieldGroups.forEach { group ->
                        if (group.isNotEmpty()) {
                            if (!group.name.isBlank()) {
                                // Keys must be unique across the whole LazyColumn, and LazyColumn
                                // throws at runtime on a duplicate. Group names and field keys
                                // share one key space, so two groups with the same name, or a name
                                // equal to a field key, would clash.
                                item(key = group.name) {
                                    Text(
                                        text = group.name,
                                        modifier = Modifier
                                            .padding(top = 20.dp, bottom = 8.dp)
                                            .padding(horizontal = 16.dp),
                                        style = TextStyle(
                                            color = Color.Black,
                                            fontSize = 18.sp,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = FontFamily.Default
                                        )
                                    )
                                }
                            }
                            val fieldValues = group.fieldValues
                            items(
                                items = fieldValues,
                                key = { fieldValue -> fieldValue.key }
                            ) { fieldValue ->
                                if (isMultiSelect) {
                                    // The row handles taps, not the checkbox. indication = null
                                    // removes the ripple, and each item remembers its own
                                    // MutableInteractionSource.
                                    Row(
                                        modifier = Modifier
                                            .heightIn(min = 44.dp)
                                            .fillMaxWidth()
                                            .clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null
                                            ) {
                                                // The callback gets a copy with selected flipped;
                                                // for example, a checked item arrives with selected
                                                // = false. The row changes only when new state comes
                                                // back through searchResults.
                                                onSelectFieldValue(fieldValue.copy(selected = !fieldValue.selected))
                                            }
                                            .padding(horizontal = 16.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // With onCheckedChange set to null, the checkbox only
                                        // displays state. Taps on it go to the row's clickable,
                                        // and the check mark follows the data.
                                        Checkbox(
                                            checked = fieldValue.selected,
                                            onCheckedChange = null,
                                            colors = CheckboxDefaults.colors(
                                                checkedColor = PrimaryColor,
                                                uncheckedColor = UncheckedColor
                                            )
                                        )
                                        Text(
                                            text = fieldValue.label,
                                            modifier = Modifier.padding(start = 8.dp),
                                            style = TextStyle(
                                                color = TextColor,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Normal,
                                                fontFamily = FontFamily.Default
                                            )
                                        )
                                    }
                                } else {
                                    // Single-select rows always send selected = true, so tapping
                                    // the current choice again does not clear it. The chosen row
                                    // gets a primary background and white text.
                                    val selected = fieldValue.selected
                                    Text(
                                        text = fieldValue.label,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(if (selected) PrimaryColor else Color.Transparent)
                                            .clickable { onSelectFieldValue(fieldValue.copy(selected = true)) }
                                            .padding(horizontal = 16.dp, vertical = 12.dp),
                                        style = TextStyle(
                                            color = if (selected) Color.White else TextColor,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = FontFamily.Default
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // The Done bar sits below the LazyColumn in the same Column, so it stays in place
                // while the list scrolls.
                if (showBottomBar) {
                    Surface(
                        modifier = Modifier
                            .wrapContentHeight()
                            .fillMaxWidth()
                            .shadow(elevation = 4.dp),
                        color = Color.White
                    ) {
                        // Done only calls onSetFieldValues and does not check whether anything is
                        // selected.
                        Button(
                            onClick = { onSetFieldValues() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                                .height(44.dp),
                            shape = RoundedCornerShape(6.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = PrimaryColor,
                                contentColor = Color.White
                            ),
                            contentPadding = PaddingValues(horizontal = 16.dp)
                        ) { Text(text = stringResource(R.string.action_done)) }
                    }
                }
            }
        }

        // This branch is reached only with empty data. A non-blank query takes precedence and
        // shows the filter-specific header and message. When only the searching flag is set,
        // EmptyStateView uses its defaults.
        showNoResults || showNoResultsForFilter -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                if (showNoResults) {
                    EmptyStateView(
                        header = R.string.header_no_search_results_found_for_filter,
                        message = R.string.message_no_search_results_found_for_filter
                    )
                } else {
                    EmptyStateView()
                }
            }
        }

        else -> {}
    }
}
