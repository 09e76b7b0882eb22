/*
 * Registers a nested navigation graph, addressed by the PersonalInfoRoute class, whose start
 * screen is the personal settings root. It also holds the language destinations and two search
 * screens for picking field values. Every destination shares the caller's navController, and only
 * the root screen receives onCloseAction. Gender and Hobby use the same screen and view model type
 * and differ only in the SettingFieldType handed to Koin.
 */
package app.settings

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import app.language.settings.languageSettingsNavGraph
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import selectable.SelectableFieldSearchScreen
import selectable.SearchSettingFieldViewModel as SelectableFieldSearchViewModel
import selectable.SettingFieldType

fun NavGraphBuilder.addPersonalSettingsGraph(
    navController: NavHostController,
    onCloseAction: () -> Unit
) {
    // Navigating to PersonalInfoRoute enters this graph and lands on Root, because Root is the
    // graph's start destination.
    navigation(
        startDestination = PersonalSettingsDestination.Root,
        route = PersonalInfoDestination.PersonalInfoRoute::class
    ) {
        composable<PersonalSettingsDestination.Root> {
            val viewModel = koinViewModel<PersonalSettingsViewModel>()
            PersonalSettingsScreen(navController, viewModel, onCloseAction)
        }

        // Language destinations join this nested graph and share the same navController; their
        // close action returns to this graph's root.
        languageSettingsNavGraph(navController) { navController.navigateUp() }

        composable<PersonalSettingsDestination.Gender> {
            SelectableFieldSearchScreen(
                navController = navController,
                viewModel = koinViewModel<SelectableFieldSearchViewModel> { 
                    // Koin passes this value to the view model definition as a parameter, which
                    // gives this entry its own field type.
                    parametersOf(SettingFieldType.GENDER)
                }
            )
        }

        composable<PersonalSettingsDestination.Hobby> {
            SelectableFieldSearchScreen(
                navController = navController,
                viewModel = koinViewModel<SelectableFieldSearchViewModel> { 
                    parametersOf(SettingFieldType.HOBBY)
                }
            )
        }
    }
}
