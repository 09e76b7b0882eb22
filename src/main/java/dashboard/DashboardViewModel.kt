package dashboard

import analytics.AnalyticsManager
import app.dialogs.BaseViewModel

/** The dashboard's own view model: the pages load their data through their own ones. */
class DashboardViewModel(analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager)
