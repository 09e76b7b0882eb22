/*
 * Builds the navigation host for the learn area, starting at the learn main screen unless the
 * caller passes another destination. The main screen and the profile strength screen both pass
 * section taps to navigateToSection. That function either pushes one of the settings routes
 * registered below or hands a device link to the view model. Both screens get the same
 * LearnViewModel instance because the second scopes it to the learn route's back stack entry.
 * Every settings graph closes with navigateUp, which returns to whichever learn screen opened it.
 */
package app.learn

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.language.settings.LanguagesDestination
import app.language.settings.languageSettingsNavGraph
import app.profile.compose.ProfileInfoRoute
import app.profile.compose.profileInfoGraph
import app.profile.strength.ProfileStrengthScreen
import app.settings.PersonalInfoDestination
import app.settings.addPersonalSettingsGraph
import io.test.android.data.model.ProfileStrengthSectionItemType
import org.koin.androidx.compose.koinViewModel
import profile.experience.ExperienceDestination
import profile.experience.skillsAndExperienceNavigation

/**
 * navController defaults to a remembered controller, so callers pass one only to drive or observe
 * navigation from outside. startWithCourseTab reaches only the main screen.
 */
@Composable
fun LearnNavGraph(
    navController: NavHostController = rememberNavController(),
    startDestination: LearnDestination = LearnDestination.LearnRoute,
    startWithCourseTab: Boolean = false
) {
    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        // Learn main screen
        composable<LearnDestination.LearnRoute> {
            // Inside a NavHost destination this owner is the route's back stack entry, so the view
            // model lives as long as the learn route stays on the stack. checkNotNull fails fast
            // with the message if no owner is present.
            val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
            val learnViewModel = koinViewModel<LearnViewModel>(
                viewModelStoreOwner = viewModelStoreOwner
            )

            LearnMainScreen(
                navController = navController,
                viewModel = learnViewModel,
                startWithCourseTab = startWithCourseTab,
                onNavigateToProfileDetailsSection = { sectionType, sectionUrl ->
                    navigateToSection(
                        viewModel = learnViewModel,
                        navController = navController,
                        profileSectionType = sectionType,
                        profileSectionUrl = sectionUrl
                    )
                }
            )
        }

        // Profile strength screen, sharing the view model of the learn route
        composable<LearnDestination.LearnSectionRoute> {
            // getBackStackEntry throws if the learn route is not on the back stack, so this screen
            // must be reached by navigating from it. Using that entry as the owner makes
            // koinViewModel return the main screen's instance rather than a new one.
            val parentEntry = navController.getBackStackEntry(LearnDestination.LearnRoute)
            val viewModel = koinViewModel<LearnViewModel>(
                viewModelStoreOwner = parentEntry
            )

            ProfileStrengthScreen(
                navController = navController,
                viewModel = viewModel,
                onNavigateToProfileDetailsSection = { sectionType, sectionUrl ->
                    navigateToSection(
                        viewModel = viewModel,
                        navController = navController,
                        profileSectionType = sectionType,
                        profileSectionUrl = sectionUrl
                    )
                }
            )
        }

        // Languages settings screen
        languageSettingsNavGraph(
            navController = navController,
            onCloseAction = { navController.navigateUp() }
        )

        // Personal info settings screen
        addPersonalSettingsGraph(
            navController = navController,
            onCloseAction = { navController.navigateUp() }
        )

        // Experience settings screen
        skillsAndExperienceNavigation(
            navController = navController,
            onCloseAction = { navController.navigateUp() }
        )

        // Profile Info settings screen
        profileInfoGraph(
            navController = navController,
            onClose = { navController.navigateUp() }
        )
    }
}

/**
 * Maps a tapped profile strength section to its action. The URL is used only for DEVICES, and
 * every other type ignores it.
 */
fun navigateToSection(
    viewModel: LearnViewModel,
    navController: NavHostController,
    profileSectionType: ProfileStrengthSectionItemType,
    profileSectionUrl: String
) {
    when (profileSectionType) {
        // The three experience-related types all open the same experience route.
        ProfileStrengthSectionItemType.WORK_EXPERIENCE,
        ProfileStrengthSectionItemType.TESTING_EXPERIENCE,
        ProfileStrengthSectionItemType.EDUCATION -> {
            navController.navigate(ExperienceDestination.ExperienceRoute)
        }

        ProfileStrengthSectionItemType.DEVICES -> {
            // This graph has no route for devices, so the view model receives the deep link
            // instead.
            viewModel.addDevices(deepLink = profileSectionUrl)
        }

        ProfileStrengthSectionItemType.PERSONAL_INFO -> {
            navController.navigate(PersonalInfoDestination.PersonalInfoRoute)
        }

        ProfileStrengthSectionItemType.PROFILE_INFO -> {
            navController.navigate(ProfileInfoRoute.ProfileInfoDestination)
        }

        ProfileStrengthSectionItemType.LANGUAGES -> {
            navController.navigate(LanguagesDestination.LanguagesRoute)
        }

        // NONE does nothing, so the tap leaves the current screen in place.
        ProfileStrengthSectionItemType.NONE -> {}
    }
}
