package dashboard

/** Where the dashboard's pages lead: a single task, or adding a language to the profile. */
interface DashboardNavigator {
    fun navigateToSingleTask(taskId: String, taskTitle: String)

    fun navigateToAddLanguage()
}
