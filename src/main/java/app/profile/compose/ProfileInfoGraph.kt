package app.profile.compose

import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import kotlinx.serialization.Serializable
import org.koin.androidx.compose.koinViewModel

/** The profile-info destinations. */
@Serializable
sealed class ProfileInfoRoute {
    @Serializable
    object ProfileInfoDestination : ProfileInfoRoute()
}

@Serializable
object EditScreenNameRoute

/**
 * The profile form and the screen-name editor. Both share the EditProfileViewModel of the
 * profile-info entry, so a name typed in the editor lands in the form.
 */
fun NavGraphBuilder.profileInfoGraph(navController: NavController, onClose: () -> Unit) {
    composable<ProfileInfoRoute.ProfileInfoDestination> {
        UpdateProfileScreen(navController, koinViewModel(viewModelStoreOwner = it), onBackAction = onClose)
    }
    composable<EditScreenNameRoute> {
        val owner = remember(it) { navController.getBackStackEntry(ProfileInfoRoute.ProfileInfoDestination) }
        UpdateScreenNameScreen(navController, koinViewModel(viewModelStoreOwner = owner))
    }
}
