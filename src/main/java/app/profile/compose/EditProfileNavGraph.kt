/*
 * Hosts profile editing in a NavHost that opens at the given ProfileInfoRoute; profileInfoGraph
 * builds the destinations with the same controller and a lambda that forwards to onCloseAction.
 */
package app.profile.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

@Composable
fun EditProfileNavGraph(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    startDestination: ProfileInfoRoute = ProfileInfoRoute.ProfileInfoDestination,
    onCloseAction: () -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        builder = { profileInfoGraph(navController) { onCloseAction() } }
    )
}
