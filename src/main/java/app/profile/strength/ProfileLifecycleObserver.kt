package app.profile.strength

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.learn.LearnViewModel

// Reloads the achievements and tracks the visit each time the screen starts.
internal class ProfileLifecycleObserver(
    private val viewModel: LearnViewModel,
) : DefaultLifecycleObserver {
    /**
     * Also runs on every return to the foreground. Adding this observer to an already started
     * lifecycle triggers it at once, which gives the first load.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        viewModel.loadAchievements()
        viewModel.trackProfileStrengthAccessed()
    }
}
