package viewmodel

import analytics.AnalyticsManager
import app.dialogs.BaseViewModel

/** The full-screen video player's view model; the screen keeps its state itself. */
class YoutubeFullscreenViewModel(analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager)
