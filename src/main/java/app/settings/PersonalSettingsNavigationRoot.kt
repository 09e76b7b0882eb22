/*
 * Hosts settings navigation in a NavHost whose default start route is the personal info graph that
 * addPersonalSettingsGraph registers. A caller can pass its own controller; otherwise one is
 * remembered across recompositions.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

@Composable
fun settingsNavigationRoot(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    startRoute: PersonalInfoDestination = PersonalInfoDestination.PersonalInfoRoute,
    onCloseAction: () -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = startRoute,
        modifier = modifier,
    ) {
        addPersonalSettingsGraph(navController, onCloseAction)
    }
}
