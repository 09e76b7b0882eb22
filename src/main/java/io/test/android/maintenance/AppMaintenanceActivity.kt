/*
 * Keeps the user on a maintenance screen until its view model says to leave. Data refreshes on
 * every onStart and on swipe-to-refresh, the spinner follows isRefreshing, and a true shouldFinish
 * closes the activity. Back presses are swallowed, so the screen cannot be dismissed any other
 * way.
 */
package io.test.android.maintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.dialogs.BaseBindingActivity
import io.test.android.databinding.ActivityMaintenanceBinding
import maintenance.AppMaintenanceViewModel

class AppMaintenanceActivity :
  BaseBindingActivity<AppMaintenanceViewModel, ActivityMaintenanceBinding>(
    viewModelClass = AppMaintenanceViewModel::class
  ) {

  override val binding: ActivityMaintenanceBinding by lazy(LazyThreadSafetyMode.NONE) {
    ActivityMaintenanceBinding.inflate(layoutInflater)
  }

  override fun onBackPressed() {
    // Blocking back navigation
  }

  /**
   * Refreshing here repeats the check each time the activity comes back to the foreground.
   */
  override fun onStart() {
    super.onStart()
    refreshData()
  }

  override fun onSetup(savedInstanceState: Bundle?) {
    binding.swipeRefreshLayout.setOnRefreshListener {
      refreshData()
    }
  }

  private fun refreshData() {
    viewModel.refresh()
  }

  override fun bindViewModel(viewModel: AppMaintenanceViewModel) {
    with(viewModel) {
      // The refresh spinner is driven only by this observer, so both refresh paths end their
      // spinner through the view model.
      isRefreshing().observe(this@AppMaintenanceActivity) { refreshing ->
        binding.swipeRefreshLayout.isRefreshing = refreshing
      }
      shouldFinish().observe(this@AppMaintenanceActivity) { shouldFinish ->
        if (shouldFinish) {
          finish()
        }
      }
    }
  }

  companion object {
    fun createIntent(context: Context) = Intent(
      context,
      AppMaintenanceActivity::class.java
    ).apply {
      // NEW_TASK lets the intent be started from a Context that is not an Activity.
      flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
  }
}
