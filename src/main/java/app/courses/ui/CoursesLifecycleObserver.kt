/*
 * Lifecycle observer that, on each start of its owner, asks the view model to reload the course
 * list and then records a courses-accessed tracking event.
 */
package app.courses.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.learn.LearnViewModel

class CoursesLifecycleObserver(viewModel: LearnViewModel) : DefaultLifecycleObserver {
    // From DefaultLifecycleObserver interface
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        viewModel.loadCourses()
        viewModel.trackLearnCoursesAccessed()
    }

    private val viewModel: LearnViewModel = viewModel
}
