/*
 * Presents a dialog that cannot be dismissed with back, for an account that is banned or has not
 * accepted terms, driven by a parcelled ProfileStatusData. onSetup stores the billing URL on the
 * BannedViewModel, finishes when the data is missing, and otherwise reveals one of two content
 * roots. All three logout-labelled buttons share handleContactSupport, which opens the stored URL
 * and reports the outcome through onCirroOpened. A true loggedOut value from the view model clears
 * the task and opens LoginActivity.
 */
package io.test.android.profile

import links.ExternalLinks
import app.dialogs.BaseBindingActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import io.test.android.data.model.ProfileStatusData
import io.test.android.login.LoginActivity
import viewmodel.BannedViewModel
import io.test.android.databinding.ActivityBannedUserDialogBinding

class BannedUserDialogActivity : BaseBindingActivity<BannedViewModel, ActivityBannedUserDialogBinding>(BannedViewModel::class) {

    class BackPressCallback : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() = Unit // disable back button
    }

    companion object {

        private const val KEY_PROFILE_STATUS_DATA = "key_profile_status"

        /**
         * NEW_TASK lets callers holding a non-activity context start this screen; onSetup reads
         * the data back as a Parcelable under the same key.
         */
        fun createIntent(context: Context, profileStatus: ProfileStatusData) =
            Intent(context, BannedUserDialogActivity::class.java).apply {
                putExtra(KEY_PROFILE_STATUS_DATA, profileStatus)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
    }

    override val binding: ActivityBannedUserDialogBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityBannedUserDialogBinding.inflate(layoutInflater) }

    @Suppress("UNUSED_PARAMETER")
    private fun onLogoutClicked(view: View) {

        handleContactSupport()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBillingArticleClicked(view: View) {

        // Opens a fixed help article; no view-model state is involved.
        ExternalLinks.openLink(this, "https://docs.example/en/articles/payment-solution-explained")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSecondLogoutClicked(view: View) {

        handleContactSupport()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFirstLogoutClicked(view: View) {

        handleContactSupport()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onGoToCirroClicked(data: ProfileStatusData?, view: View) {

        // Uses the billing URL from the data captured by the listener, which is null only when the
        // extra was missing.
        openUrl(data?.cirroBillingUrl)
    }

    /**
     * Same logic as in BannedActivity: a blank stored URL reports onCirroOpened(false) without
     * opening anything.
     */
    private fun handleContactSupport() {

        val cirroUrl = viewModel.cirroUrl
        if (!cirroUrl.isBlank()) {
            ExternalLinks.openLink(this, cirroUrl)
            viewModel.onCirroOpened(true)
        } else {
            viewModel.onCirroOpened(false)
        }
    }

    private fun openUrl(url: String?) {

        url?.let { ExternalLinks.openLink(this, it) }
    }

    private fun handleLoggedOut(viewModel: BannedViewModel, activity: BannedUserDialogActivity, isLoggedOut: Boolean) {

        if (isLoggedOut) {
            viewModel.logout()
            val intent = Intent(activity, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun bindViewModel(viewModel: BannedViewModel) {

        viewModel.loggedOut.observe(this) { handleLoggedOut(viewModel, this, it) }
    }

    override fun onSetup(savedInstanceState: Bundle?) {

        val profileStatusData: ProfileStatusData? = intent.getParcelableExtra(KEY_PROFILE_STATUS_DATA)
        // Set before the null check, so a missing extra leaves an empty string here.
        viewModel.cirroUrl = profileStatusData?.cirroBillingUrl.orEmpty()

        if (profileStatusData == null) {
            // finish does not return from onSetup, so the listeners below are still attached.
            finish()
        } else {
            // Both roots start hidden; the when then reveals at most one, and an account neither
            // banned nor missing terms sees neither.
            binding.contentLayoutRoot.isVisible = false
            binding.contentDialogRoot.isVisible = false

            when {
                // Banned is checked first, so a banned account with unaccepted terms still gets
                // the banned dialog.
                profileStatusData.isBanned -> {
                    // Example: a billing URL of "" shows only secondLogout, while a non-blank URL
                    // shows goToCirro with firstLogout, so exactly one logout button is visible.
                    if (profileStatusData.cirroBillingUrl.isBlank()) {
                        binding.goToCirro.isVisible = false
                        binding.firstLogout.isVisible = false
                        binding.secondLogout.isVisible = true
                    } else {
                        binding.goToCirro.isVisible = true
                        binding.firstLogout.isVisible = true
                        binding.secondLogout.isVisible = false
                    }
                    binding.contentDialogRoot.isVisible = true
                }

                !profileStatusData.termsAccepted -> {
                    binding.contentLayoutRoot.isVisible = true
                }
            }
        }

        binding.logout.setOnClickListener { view -> onLogoutClicked(view) }
        binding.billingArticle.setOnClickListener { view -> onBillingArticleClicked(view) }

        // Each logout button ends in handleContactSupport, whichever handler name it is wired to.
        binding.firstLogout.setOnClickListener { view -> onSecondLogoutClicked(view) }
        binding.secondLogout.setOnClickListener { view -> onFirstLogoutClicked(view) }

        binding.goToCirro.setOnClickListener { view -> onGoToCirroClicked(profileStatusData, view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same swallowing callback as in BannedActivity, kept for the activity's lifetime.
        onBackPressedDispatcher.addCallback(BackPressCallback())
    }
}
