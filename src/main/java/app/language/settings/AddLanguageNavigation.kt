/*
 * Hosts the language-settings flow in its own NavHost, which by default starts at the nested
 * language graph, and passes the caller's close callback into that graph.
 */
package app.language.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

@Composable
fun AddLanguageNavigationRoot(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    startDestination: LanguagesDestination = LanguagesDestination.LanguagesRoute,
    onCloseAction: () -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {
        buildNavHost(navController, onCloseAction)
    }
}

/**
 * Wraps onCloseAction in a new lambda passed as the graph's trailing argument, so closing from
 * inside the graph reaches the caller's callback.
 */
private fun NavGraphBuilder.buildNavHost(
    navController: NavHostController,
    onCloseAction: () -> Unit,
) = languageSettingsNavGraph(navController) { onCloseAction.invoke() }
