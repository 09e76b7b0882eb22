/*
 * Hosts the skills and experience graph in its own NavHost. By default it uses a freshly
 * remembered controller and starts at ExperienceRoute, so the nested graph opens on its main
 * screen.
 */
package profile.experience

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

@Composable
/**
 * Self-contained navigation graph for Skills and Experience feature
 */
fun SkillsAndExperienceSettingsNavigation(
    navController: NavHostController = rememberNavController(),
    destination: ExperienceDestination = ExperienceDestination.ExperienceRoute,
    onCloseAction: () -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = destination
    ) {
        skillsAndExperienceNavigation(navController) { onCloseAction() }
    }
}
