/*
 * Renders a Compose screen where the user picks a language and marks it as native, reading all
 * displayed state from a view model imported as LanguageSettingsViewModel. LanguageSettingsScreen
 * wraps the UI in AppTheme, and the scaffold places a closeable top bar above the body, which
 * receives the scaffold's inner padding. The body reads the selected language, native flag, error
 * flag and search text from the view model, and sends user actions back through small private
 * handlers that call retry, setNativeLanguage, clearSearch and setLanguageSelectionOpened. When
 * the view model's needRefreshResult flow emits true, the body writes a refresh flag into the
 * previous back stack entry's saved state and then calls onRefreshResultHandled.
 */
package app.language.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import toolbar.ToolbarCenteredTitleWithCancel as CloseableTopBar
import io.test.android.R
import io.test.android.data.model.PersonalSettingFieldValueData
import kotlinx.coroutines.flow.collectLatest
import search.SearchEvent
import search.SearchField
import app.ui.theme.AppTheme
import app.ui.theme.BorderColor
import app.ui.theme.ErrorColor
import app.ui.theme.HintTextColor as HintColor
import app.ui.theme.SecondaryTextColor as IconTint
import app.ui.theme.PrimaryColor
import app.ui.theme.TextPrimary
import selectable.SearchSettingFieldViewModel as LanguageSettingsViewModel

/**
 * Public entry point; passes every argument unchanged to the scaffold inside AppTheme, so all
 * nested composables see the app theme.
 */
@Composable
fun LanguageSettingsScreen(
    navController: NavController,
    viewModel: LanguageSettingsViewModel,
    onNavigateToLanguageSelection: () -> Unit,
    onCloseAction: () -> Unit
) {
    AppTheme {
        LanguageSettingsScaffold(onCloseAction=onCloseAction, viewModel=viewModel, navController=navController, onNavigateToLanguageSelection=onNavigateToLanguageSelection)
    }
}

@Composable
private fun LanguageSettingsScaffold(
    onCloseAction: () -> Unit,
    viewModel: LanguageSettingsViewModel,
    navController: NavController,
    onNavigateToLanguageSelection: () -> Unit,
) {
    // innerPadding from the Scaffold is passed to the body, which applies it so the content starts
    // below the top bar.
    Scaffold(
        topBar = {
            AddLanguageButton(onCloseAction)
        }
    ) { innerPadding ->
        LanguageSettingsBody(viewModel, navController, onNavigateToLanguageSelection, innerPadding)
    }
}

@Composable
private fun LanguageSettingsBody(
    viewModel: LanguageSettingsViewModel,
    navController: NavController,
    onNavigateToLanguageSelection: () -> Unit,
    innerPadding: PaddingValues
) {
    // These locals hold the view-model values as read during this composition, and every branch
    // below uses them: the border colour, the error row, the checkbox state and the search
    // overlay.
    val language = viewModel.selectedLanguage
    val isNativeLanguage = viewModel.isNativeLanguage
    val isError = viewModel.isError

    val search = viewModel.searchValue

    // With the key Unit, the collector starts once when the body enters composition and is
    // cancelled when it leaves. collectLatest cancels handling of an older value if a newer one
    // arrives first.
    LaunchedEffect(Unit) {
        viewModel.needRefreshResult.collectLatest { isNeedToRefreshResult ->
            if (isNeedToRefreshResult) {
                // Pass the refresh flag through the previous back stack entry's saved state
                navController.previousBackStackEntry?.savedStateHandle?.set("result_key_refresh", true)
                // Called only after the flag is written under "result_key_refresh", so the
                // previous entry already holds the flag when the view model is told the refresh
                // was handled. If there is no previous entry, the write is skipped by the safe
                // calls, but this call still runs.
                viewModel.onRefreshResultHandled()
            }
        }
    }

    // The Box stacks its children, so the SearchField, declared after the Column, is drawn on top
    // of the form.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(innerPadding)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // Language Selector
            Text(
                text = stringResource(id = R.string.label_language),
                style = TextStyle(
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.Default
                )
            )
            // On a click, the navigation callback runs first, then the view model records that the
            // selection was opened. The 1dp border switches to ErrorColor whenever isError is
            // true.
            OutlinedButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 12.dp),
                onClick = {
                    onNavigateToLanguageSelection()
                    viewModel.setLanguageSelectionOpened(true) },
                shape = RoundedCornerShape(size = 5.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                border = BorderStroke(1.dp, if (isError) ErrorColor else BorderColor),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The button content lambda has a RowScope receiver, which is what lets the
                // RowScope extension LanguageItem use weight.
                LanguageItem(language)
            }
            // The icon and the empty-field message appear only while isError is true, directly
            // under the bordered selector.
            if (isError) {
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_inline_error),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = ErrorColor
                    )
                    Text(
                        modifier = Modifier.padding(start = 8.dp),
                        text = stringResource(id = R.string.error_empty_field),
                        style = TextStyle(
                            color = ErrorColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.Default
                        )
                    )
                }
            }

            // Header for Native Language
            Text(
                modifier = Modifier
                    .padding(top = 24.dp),
                text = stringResource(id = R.string.header_native_language),
                style = TextStyle(
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.Default
                )
            )
            // Native Language Checkbox
            Row(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .height(44.dp)
                    .toggleable(
                        value = isNativeLanguage,
                        role = Role.Checkbox,
                        onValueChange = { onNativeToggled(viewModel, it) }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onCheckedChange is null, so the checkbox handles no clicks itself. The parent
                // Row's toggleable covers the whole 44dp row and passes !isNativeLanguage to
                // onNativeToggled. For example, when the box is unchecked, tapping anywhere on the
                // row calls setNativeLanguage(true).
                Checkbox(
                    checked = isNativeLanguage,
                    onCheckedChange = null,
                    colors = CheckboxDefaults.colors(checkedColor = PrimaryColor, uncheckedColor = HintColor)
                )
                Text(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 16.dp),
                    text = stringResource(id = R.string.label_native),
                    style = TextStyle(
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.Default
                    )
                )
            }

            // Retry Button
            Box(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .weight(1f),
                contentAlignment = Alignment.BottomCenter
            ) {
                // The enclosing Box has weight(1f) in the Column, so it fills the height left
                // over. Its BottomCenter alignment keeps the button at the bottom, above 16dp of
                // padding.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 30.dp)
                        .height(44.dp),
                    onClick = { onRetry(viewModel) },
                    shape = RoundedCornerShape(size = 6.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryColor, contentColor = Color.White),
                    contentPadding = PaddingValues(horizontal = 16.dp)
                ) {
                    // uppercase() with no argument uses the device's default locale for the case
                    // mapping.
                    Text(text = stringResource(R.string.label_retry).uppercase())
                }
            }
        }

        // The field is shown only when the search text contains a non-whitespace character. An
        // empty or all-space value hides it.
        if (!search.isBlank()) {
            SearchField(
                searchValue = search,
                onValueSearchChanged = { onSearchChanged(viewModel,it) }
            )
        }
    }
}

private fun onRetry(viewModel: LanguageSettingsViewModel) {
    viewModel.retry()
}

/**
 * The SearchEvent argument is not read, so every event from the field clears the search, whatever
 * its kind.
 */
private fun onSearchChanged(viewModel: LanguageSettingsViewModel, it: SearchEvent) {
    viewModel.clearSearch()
}

/**
 * it is the new checked state produced by toggleable, the inverse of the current isNativeLanguage.
 */
private fun onNativeToggled(viewModel: LanguageSettingsViewModel, it: Boolean) {
    viewModel.setNativeLanguage(it)
}

@Composable
private fun RowScope.LanguageItem(language: PersonalSettingFieldValueData) {
    // A blank label, meaning empty or only whitespace, counts as no selection. For example, a
    // label of "  " shows the please-select hint in HintColor italic, while "English" is shown as
    // is in TextPrimary normal style.
    val isNullable = language.label.isBlank()
    val prefixText = if (isNullable) {
        stringResource(R.string.hint_please_select)
    } else {
        language.label
    }
    // weight(1f) lets the text take all the width the arrow icon does not use, which pushes the
    // icon to the row's end edge.
    Text(
        modifier = Modifier
            .padding(start = 16.dp)
            .padding(vertical = 10.dp)
            .weight(1f),
        text = prefixText,
        textAlign = TextAlign.Start,
        style = TextStyle(
            color = if (!isNullable) TextPrimary else HintColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontStyle = if (!isNullable) FontStyle.Normal else FontStyle.Italic,
            fontFamily = FontFamily.Default
        ))
    Icon(
        modifier = Modifier.padding(horizontal = 16.dp),
        painter = painterResource(id = R.drawable.ic_arrow_right),
        contentDescription = null,
        tint = IconTint
    )
}

/**
 * Builds the top bar with the header_add_language title, and forwards its close action to the
 * onCloseAction callback received by the scaffold.
 */
@Composable
private fun AddLanguageButton(onActionClick: () -> Unit) {
    val title = stringResource(R.string.header_add_language)

    CloseableTopBar(title) { onActionClick() }
}
