/*
 * Opens with a toolbar titled from the intent and asks the view model for the time filters.
 * ActivityListFragment is added only once those filters arrive, with the activity id, the title
 * and the filters as arguments. The fragment reports title changes through Callbacks, and each one
 * replaces the toolbar title.
 */
package io.test.android.login.ui.dashboard.history.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.dialogs.BaseBindingActivity
import io.test.android.databinding.ActivityActivityListBinding

/**
 * Hosts ActivityListFragment for one kind of past activity, opened from the dashboard's activity
 * history: it loads the time filters first, and shows the fragment's title with its count.
 */
class ActivityListActivity :
    BaseBindingActivity<ActivityListViewModel, ActivityActivityListBinding>(ActivityListViewModel::class),
    ActivityListFragment.Callbacks {

    override val binding by lazy { ActivityActivityListBinding.inflate(layoutInflater) }

    override fun onSetup(savedInstanceState: Bundle?) {
        binding.toolbar.title = intent.getStringExtra(KEY_TITLE)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Only on a first start: after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) viewModel.loadTimeFilters()
    }

    override fun bindViewModel(viewModel: ActivityListViewModel) {
        viewModel.timeFilters.observe(this) { filters ->
            if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) != null) return@observe
            val fragment = ActivityListFragment().apply {
                // These keys match KEY_ID and KEY_TITLE, so the fragment reads the same strings
                // the intent carried.
                arguments = bundleOf(
                    "key_activity_id" to intent.getStringExtra(KEY_ID),
                    "key_page_title" to intent.getStringExtra(KEY_TITLE),
                    "key_activity_time_filters" to filters
                )
            }
            supportFragmentManager.beginTransaction().add(binding.fragmentContainer.id, fragment).commit()
        }
    }

    override fun onTitleChanged(title: String) {
        binding.toolbar.title = title
    }

    companion object {
        private const val KEY_ID = "key_activity_id"
        private const val KEY_TITLE = "key_page_title"

        fun createIntent(context: Context, activityId: String, title: String): Intent =
            Intent(context, ActivityListActivity::class.java)
                .putExtra(KEY_ID, activityId)
                .putExtra(KEY_TITLE, title)
    }
}
