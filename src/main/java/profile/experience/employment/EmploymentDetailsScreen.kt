/*
 * Shows the add-employment form: a position picked on the field-selection screen, and a company
 * name typed into a text field. The picked position is read from this entry's saved state under
 * result_key_employment_item_picked. Save passes the position's key to the view model. When the
 * view model reports saved, the screen flags the previous entry to refresh and closes. The saved
 * flag and the error text both come from the view model, so this screen keeps no form state of its
 * own.
 */
package profile.experience.employment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.ui.theme.AppColors
import app.ui.theme.AppTheme
import io.test.android.R
import io.test.android.data.model.SelectableKeyValueFieldData
import profile.experience.ExperienceDetailsParams
import toolbar.ToolbarCenteredTitleWithBack

/**
 * A new employment: the position, picked in the field-selection screen and handed back under
 * result_key_employment_item_picked, and the company. Once saved, the settings screen reloads.
 */
@Composable
fun EmploymentDetailsScreen(navController: NavController, viewModel: EmploymentDetailsViewModel) {
    val entry = navController.currentBackStackEntry
    // The position stays null until a value is stored under this key. While it is null, the
    // placeholder is shown and Save is disabled.
    val position by entry!!.savedStateHandle
        .getStateFlow<SelectableKeyValueFieldData?>("result_key_employment_item_picked", null)
        .collectAsStateWithLifecycle()
    val saved by viewModel.saved.collectAsStateWithLifecycle()
    // The effect is keyed on saved, so it runs once each time the flag changes and acts only when
    // it becomes true.
    LaunchedEffect(saved) {
        if (saved) {
            // The flag must be set before navigateUp, because after navigating,
            // previousBackStackEntry no longer points at the skills screen. That screen's effect
            // reloads and then resets this flag.
            navController.previousBackStackEntry?.savedStateHandle?.set("result_key_refresh_skills_experience_settings", true)
            navController.navigateUp()
        }
    }
    AppTheme {
        Scaffold(topBar = {
            ToolbarCenteredTitleWithBack(stringResource(R.string.label_add_employment)) { navController.navigateUp() }
        }) { padding ->
            Column(Modifier.padding(padding).padding(16.dp)) {
                Text(stringResource(R.string.label_position))
                Text(
                    text = position?.label ?: stringResource(R.string.hint_please_select),
                    modifier = Modifier.fillMaxWidth().clickable {
                        // The field-history key doubles as the experienceId, so the selection
                        // screen lists that field's values, which are the positions.
                        navController.navigate(ExperienceDetailsParams(viewModel.employmentId))
                    }.padding(vertical = 12.dp),
                )
                // companyName is Compose state held in the view model, so the typed text lives as
                // long as the view model does.
                OutlinedTextField(
                    value = viewModel.companyName,
                    onValueChange = { viewModel.companyName = it },
                    label = { Text(stringResource(R.string.label_company_name)) },
                    modifier = Modifier.fillMaxWidth(),
                )
                if (viewModel.errorMessage.isNotBlank()) Text(viewModel.errorMessage, color = AppColors.error)
                // The let guard repeats the enabled check, so save never gets called without a
                // picked position.
                Button(
                    onClick = { position?.let { viewModel.save(it.key) } },
                    enabled = position != null,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                ) { Text(stringResource(R.string.action_save)) }
            }
        }
    }
}
