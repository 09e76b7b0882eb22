/*
 * Registers a nested navigation graph under ExperienceRoute with three destinations keyed by typed
 * route classes. The main skills and experience screen is the start destination. Each detail
 * destination decodes its arguments with toRoute and passes the id into a Koin-built view model as
 * a parameter. The same NavHostController goes to every screen, so all of them navigate within one
 * host, and onCloseAction is wired only into the start screen.
 */
package profile.experience

import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import profile.experience.employment.EmploymentDetailsScreen
import profile.experience.employment.EmploymentDetailsViewModel
import profile.experience.selectable.SkillsExperienceFieldSelectionScreen
import profile.experience.selectable.SkillsSelectionViewModel

/**
 * Navigation graph for Skills and Experience feature
 */
fun NavGraphBuilder.skillsAndExperienceNavigation(
    navController: NavHostController,
    onCloseAction: () -> Unit
) {
    // Navigating to ExperienceRoute opens this graph at SkillsAndExperienceRoute rather than at a
    // screen of its own.
    navigation<ExperienceDestination.ExperienceRoute>(
        startDestination = SkillsAndExperienceRoute
    ) {
        // Main Skills and Experience screen
        composable<SkillsAndExperienceRoute> {
            val viewModel: SkillsAndExperienceViewModel = koinViewModel()
            // Keyed on onCloseAction, so the wrapper lambda keeps its identity across
            // recompositions and is rebuilt only when a different callback arrives.
            val useBack = remember(onCloseAction) { { onCloseAction() } }

            SkillsAndExperienceDetailsScreen(
                navController,
                viewModel,
                useBack
                )
        }

        // Employment Details screen
        composable<EmploymentDetailsParams> { backStackEntry ->
            val params = backStackEntry.toRoute<EmploymentDetailsParams>()
            // The route's employmentId is supplied through parametersOf, so the Koin definition
            // for this view model must take it as its parameter.
            val viewModel: EmploymentDetailsViewModel = koinViewModel(
                parameters = {
                    parametersOf(params.employmentId)
                }
            )

            EmploymentDetailsScreen(
                navController = navController,
                viewModel = viewModel
            )
        }

                // Experience Details screen
                composable<ExperienceDetailsParams> { backStackEntry ->
                    val params = backStackEntry.toRoute<ExperienceDetailsParams>()
                    // The route's experienceId is handed to the Koin definition in the same way.
                    val viewModel: SkillsSelectionViewModel = koinViewModel(
                        parameters = {
                            parametersOf(params.experienceId)
                        }
                    )

                    SkillsExperienceFieldSelectionScreen(
                        navController = navController,
                        viewModel = viewModel
                    )
                }
    }
}
