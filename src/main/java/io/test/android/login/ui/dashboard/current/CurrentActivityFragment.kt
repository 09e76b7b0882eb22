package io.test.android.login.ui.dashboard.current

import analytics.AnalyticsManager
import app.repository.toData
import dashboard.DashboardNavigator
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.ActiveTaskType
import io.test.android.R
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** The dashboard's "current activity" page: what the tester is working on now. */
class CurrentActivityFragment :
    TitleListFragment<CurrentActivityViewModel>(CurrentActivityViewModel::class, R.string.message_no_current_activity) {
    companion object {
        fun newInstance() = CurrentActivityFragment()
    }

    /** A current activity opens its task: a single task in the dashboard's graph, others as the active-task card opens them. */
    override fun onTitleClicked(position: Int) {
        val task = viewModel.tasks.getOrNull(position) ?: return
        val navigator = parentFragment as? DashboardNavigator
        if (task.taskType == ActiveTaskType.CUSTOM_SINGLE_TASK && navigator != null) {
            navigator.navigateToSingleTask(task.taskId, task.title)
        } else {
            startActivity(task.getIntentToNavigate(requireContext()))
        }
    }
}

class CurrentActivityViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    /** The activities listed, in the order of their rows. */
    var tasks: List<ActiveTaskData> = emptyList()
        private set

    override suspend fun loadTitles() = api.getCurrentActivity().activities.orEmpty()
        .filter { it.title != null }.map { it.toData() }.also { tasks = it }.map { it.title }
}
