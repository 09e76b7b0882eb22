/*
 * Hosts LearnNavGraph in a ComposeView that is returned as the fragment's view, so the Compose
 * screens live inside a view-based fragment.
 */
package app.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

/** The main screen's learn destination: it hosts the learn hub's navigation graph. */
class LearnFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed with the view tree's lifecycle, so a detach without
            // destruction keeps its state.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { LearnNavGraph() }
        }
}
