package io.test.android.testcycles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.dialogs.BaseBindingActivity
import app.ui.testing.UserStoryExecutionFragment
import io.test.android.R
import io.test.android.data.model.BugData
import io.test.android.data.model.FeatureDetailsSubData
import io.test.android.databinding.ActivityUserStoryTestingDetailsBinding
import io.test.android.submission.BugSubmissionActivity

/**
 * Tests one user story: opens (or resumes) its execution and hosts UserStoryExecutionFragment,
 * and over it the bug picker (LinkBugsFragment) when the tester links a bug.
 */
class UserStoryTestingDetailsActivity :
    BaseBindingActivity<UserStoryTestingDetailsViewModel, ActivityUserStoryTestingDetailsBinding>(UserStoryTestingDetailsViewModel::class) {

    override val binding by lazy { ActivityUserStoryTestingDetailsBinding.inflate(layoutInflater) }

    private val feature: FeatureDetailsSubData
        get() = intent.getParcelableExtra(KEY_FEATURE) ?: FeatureDetailsSubData()

    override fun onSetup(savedInstanceState: Bundle?) {
        binding.toolbar.title = feature.feature
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        if (savedInstanceState == null) {
            viewModel.load(intent.getStringExtra(KEY_USER_STORY_ID).orEmpty(), feature.testCycleId)
        }
    }

    override fun bindViewModel(viewModel: UserStoryTestingDetailsViewModel) {
        viewModel.loadingState.observe(this) { binding.loadingIndicator.isVisible = it }
        viewModel.story.observe(this) { (details, info) ->
            if (executionFragment() != null) return@observe
            val fragment = UserStoryExecutionFragment.create(details, info.featureId.orEmpty(), info.language.orEmpty())
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, TAG_EXECUTION).commit()
        }
    }

    private fun executionFragment() = supportFragmentManager.findFragmentByTag(TAG_EXECUTION) as? UserStoryExecutionFragment

    /** A screen shown over the execution (the bug picker) is ready. */
    fun onScreenReady() {
        binding.noticeTv.isVisible = false
    }

    /** The bug the tester picked goes to the execution form. */
    fun setLinkedBug(bug: BugData) {
        executionFragment()?.showLinkedBug(bug)
    }

    /** No bug to link yet: the picker closes and the bug form opens for the story's test cycle. */
    fun openNewBugForm() {
        supportFragmentManager.popBackStack()
        startActivity(BugSubmissionActivity.createIntent(this, feature.testCycleId))
    }

    fun showText(@StringRes text: Int) {
        binding.noticeTv.setText(text)
        binding.noticeTv.isVisible = true
    }

    /** Shows the fragment over the execution in the container; back returns to the execution. */
    fun replaceFragmentWithWeight(@IdRes containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .hide(executionFragment() ?: return)
            .add(containerId, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        private const val KEY_FEATURE = "key_feature_details"
        private const val KEY_USER_STORY_ID = "key_user_story_id"
        private const val TAG_EXECUTION = "user_story_execution"

        fun createIntent(context: Context, feature: FeatureDetailsSubData, userStoryId: String): Intent =
            Intent(context, UserStoryTestingDetailsActivity::class.java)
                .putExtra(KEY_FEATURE, feature)
                .putExtra(KEY_USER_STORY_ID, userStoryId)
    }
}
