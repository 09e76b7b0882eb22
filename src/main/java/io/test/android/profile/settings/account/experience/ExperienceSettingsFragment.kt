/*
 * Hosts the skills-and-experience settings Compose flow inside a fragment. It wraps that flow in
 * the app theme and turns its close action into a back step on the fragment's navigation
 * controller.
 */
package io.test.android.profile.settings.account.experience

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.ui.theme.AppTheme
import profile.experience.SkillsAndExperienceSettingsNavigation

class ExperienceSettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Disposing on view-tree lifecycle destroy ties the composition to the fragment's
            // view, so it is torn down with the view rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    SkillsAndExperienceSettingsNavigation(
                        onCloseAction = {
                            Navigation.findNavController(this@apply).navigateUp()
                        },
                    )
                }
            }
        }
}
