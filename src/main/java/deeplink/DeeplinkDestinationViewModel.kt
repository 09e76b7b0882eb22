package deeplink

import analytics.AnalyticsManager
import app.dialogs.BaseViewModel

/** The deep-link destination host's view model; its fragments load their own data. */
class DeeplinkDestinationViewModel(analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager)
