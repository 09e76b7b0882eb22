/*
 * Hosts the add-language Compose screen inside a fragment, and pops this destination off the
 * navigation back stack when that screen's close action fires.
 */
package io.test.android.profile.settings.account.personal.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.language.settings.AddLanguageNavigationRoot

class AddLanguageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Keeps the composition until the view tree's lifecycle owner is destroyed, so it
            // lives exactly as long as the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AddLanguageNavigationRoot(
                    onCloseAction = {
                        findNavController().navigateUp()
                    }
                )
            }
        }
    }
}
