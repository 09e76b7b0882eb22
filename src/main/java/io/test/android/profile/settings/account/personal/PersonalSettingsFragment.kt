/*
 * Hosts the shared settings navigation root inside a ComposeView and routes its back action to the
 * navigation controller. The ComposeView itself is passed down to the composables because the back
 * action needs a view to look up the controller.
 */
package io.test.android.profile.settings.account.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import app.settings.settingsNavigationRoot
import app.ui.theme.AppTheme
import androidx.navigation.Navigation

class PersonalSettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        setContent {
            // Here, this is the ComposeView created in apply, which sits inside the fragment's
            // navigation host.
            SettingsContent(view = this)
        }
    }
}

@Composable
private fun SettingsContent(view: ComposeView) {
    AppTheme {
        SettingsBody(view = view)
    }
}

@Composable
private fun SettingsBody(view: ComposeView) {
    settingsNavigationRoot {
        navigateBack(view = view)
    }
}

/**
 * findNavController searches this view and its parents for a NavController and throws
 * IllegalStateException if it finds none.
 */
private fun navigateBack(view: ComposeView) {
    Navigation.findNavController(view).navigateUp()
}
