/*
 * Shows the field's values as a tappable list under a search box, drawing the rows from the view
 * model's values flow and sending query edits back to it. For a gender or hobby, a successful save
 * in the view model flips needRefreshResult. The screen turns that into a flag on the previous
 * back-stack entry and returns. For a language, the tap itself returns.
 */
package selectable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.ui.theme.AppColors
import app.ui.theme.AppTheme
import search.SearchEvent
import search.SearchField
import toolbar.ToolbarCenteredTitleWithBack

/**
 * The searchable list of a field's values. Picking a language returns to the add-language form;
 * a gender or hobby is saved, and the personal-data screen is told to reload before returning.
 */
@Composable
fun SelectableFieldSearchScreen(navController: NavController, viewModel: SearchSettingFieldViewModel) {
    val values by viewModel.values.collectAsStateWithLifecycle()
    LaunchedEffect(Unit) {
        // A language pick does not save, and this screen returns on the tap instead, so no
        // collector is started for it.
        if (viewModel.fieldType == SettingFieldType.LANGUAGE) return@LaunchedEffect
        viewModel.needRefreshResult.collect { refresh ->
            if (refresh) {
                // Sets result_key_refresh on the screen below so it can reload the personal data;
                // with no entry below, the flag is skipped.
                navController.previousBackStackEntry?.savedStateHandle?.set("result_key_refresh", true)
                // Reset before leaving, so the same true value is not acted on twice.
                viewModel.onRefreshResultHandled()
                navController.navigateUp()
            }
        }
    }
    AppTheme {
        Scaffold(topBar = {
            ToolbarCenteredTitleWithBack(stringResource(viewModel.fieldType.headerRes)) { navController.navigateUp() }
        }) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                SearchField(searchValue = viewModel.searchValue) { event ->
                    when (event) {
                        is SearchEvent.QueryChanged -> viewModel.search(event.query)
                        SearchEvent.Cleared -> viewModel.clearSearch()
                    }
                }
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Keying by value key keeps each row tied to its value when a new search
                    // changes the list; the keys must be unique within the list.
                    items(values, key = { it.key }) { value ->
                        Row(
                            modifier = Modifier.fillMaxWidth().height(48.dp).clickable {
                                viewModel.select(value)
                                // select has already stored the language before this returns, so
                                // navigating up at once does not lose the pick.
                                if (viewModel.fieldType == SettingFieldType.LANGUAGE) navController.navigateUp()
                            }.padding(horizontal = 16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(text = value.label, color = AppColors.primaryText, fontSize = 16.sp, modifier = Modifier.weight(1f))
                            // The check reflects the selected flag as loaded from the server; a
                            // tap does not change it here.
                            if (value.selected) Icon(Icons.Default.Check, contentDescription = null, tint = AppColors.accent)
                        }
                    }
                }
            }
        }
    }
}
