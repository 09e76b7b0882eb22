/*
 * Registers a nested graph under LanguagesRoute that starts at LanguageSettingsRoute and also
 * holds AddLanguageRoute. Both destinations get a SearchSettingFieldViewModel from Koin with
 * SettingFieldType.LANGUAGE as its parameter. The settings screen scopes that view model to its
 * own back stack entry. The add-language screen looks up that same entry, so both screens share
 * one instance. AddLanguageRoute therefore needs LanguageSettingsRoute beneath it on the back
 * stack, because getBackStackEntry throws when the route is absent.
 */
package app.language.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import selectable.SelectableFieldSearchScreen
import selectable.SearchSettingFieldViewModel
import selectable.SettingFieldType

fun NavGraphBuilder.languageSettingsNavGraph(
    navController: NavHostController,
    onCloseAction: () -> Unit,
) {
    navigation<LanguagesDestination.LanguagesRoute>(
        startDestination = LanguageSettingsRoute,
    ) { buildLanguageNavGraph(navController, onCloseAction) }
}

private fun NavGraphBuilder.buildLanguageNavGraph(
    navController: NavHostController,
    onCloseAction: () -> Unit,
) {
    composable<LanguageSettingsRoute> {
        languageSettingsRoute(navController, onCloseAction, it)
    }

    composable<AddLanguageRoute>(
    ) {
        addLanguageRoute(navController, it)
    }
}

@Composable
private fun languageSettingsRoute(
    navController: NavHostController,
    onCloseAction: () -> Unit,
    it: NavBackStackEntry,
) {
    // Scoping to this entry keeps the view model alive while the settings screen stays on the back
    // stack, including while the add-language screen is above it.
    val viewModel =
        koinViewModel<SearchSettingFieldViewModel>(
            viewModelStoreOwner = it,
            parameters = { createLanguageArgs() },
        )
    LanguageSettingsScreen(
        navController = navController,
        viewModel = viewModel,
        onNavigateToLanguageSelection = { navigateToAddLanguage(navController) },
        onCloseAction = { invokeCloseAction(onCloseAction) },
    )
}

@Composable
private fun addLanguageRoute(
    navController: NavHostController,
    navBackStackEntry: NavBackStackEntry,
) {
    // The add-language screen shares the view model of the language settings entry.
    val parentEntry = navController.getBackStackEntry(LanguageSettingsRoute)
    // The parameters only matter if the parent's store has no instance yet, and they match
    // createLanguageArgs, so the result is the same whichever screen creates it.
    val viewModel =
        koinViewModel<SearchSettingFieldViewModel>(
            viewModelStoreOwner = parentEntry,
            parameters = { createLanguageScreenArgs() },
        )
    SelectableFieldSearchScreen(navController = navController, viewModel = viewModel)
}

private fun createLanguageArgs(): ParametersHolder = parametersOf(SettingFieldType.LANGUAGE)

private fun navigateToAddLanguage(navController: NavHostController) {
    // Pushes the add-language destination on top, which leaves the settings entry on the stack for
    // addLanguageRoute to find.
    navController.navigate(route = AddLanguageRoute)
}

private fun invokeCloseAction(onCloseAction: () -> Unit) {
    onCloseAction.invoke()
}

private fun createLanguageScreenArgs(): ParametersHolder = parametersOf(SettingFieldType.LANGUAGE)
