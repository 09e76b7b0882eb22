/*
 * Hosts a Compose screen inside a fragment. onCreateView returns a ComposeView whose content wraps
 * EditProfileNavGraph in AppTheme. The graph's close callback pops the navigation back stack
 * through the NavController found from that ComposeView.
 */
package io.test.android.login.ui.me.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.profile.compose.EditProfileNavGraph
import app.ui.theme.AppTheme

class EditProfileFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, which
            // ties it to the fragment's view rather than to window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Passes the ComposeView itself so the close callback can look up the
                // NavController through its view hierarchy.
                EditProfileContent(this)
            }
        }
    }

}

@Composable
private fun EditProfileContent(view: View) {
    AppTheme() {
        ToolbarContent(view)
    }
}

@Composable
private fun ToolbarContent(view: View) {
    EditProfileNavGraph(
        onCloseAction = {
            view.navigateBack()
        },
    )
}

/**
 * The NavController is found from this view's ancestors, and the Boolean returned by navigateUp is
 * ignored.
 */
private fun View.navigateBack() = Navigation.findNavController(this).navigateUp()
