/*
 * Shows a blocked-user screen whose buttons depend on a flag passed in the Intent, and turns taps
 * into link openings or view-model calls. createIntent packs the target URL and the flag; onSetup
 * reads them back, stores the URL on the shared BannedViewModel and picks one of two button
 * layouts. Both logout-labelled buttons run handleContactSupport, which opens the stored URL and
 * reports whether it did through onCirroOpened. bindViewModel watches loggedOut, and a true value
 * clears the task and starts LoginActivity. Back presses are swallowed while the activity lives.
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
import io.test.android.R
import io.test.android.login.LoginActivity
import viewmodel.BannedViewModel
import io.test.android.databinding.ActivityBannedBinding

class BannedActivity : BaseBindingActivity<BannedViewModel, ActivityBannedBinding>(BannedViewModel::class) {

    /**
     * Created enabled, so once registered it receives the back press, and its empty handler leaves
     * the screen in place.
     */
    class BackPressCallback : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() = Unit // disable back button
    }

    companion object {

        private const val EXTRA_CIRRO_URL = "cirro_url"
        private const val EXTRA_INTERCOM_IS_LOGGED_IN = "is_intercom_logged_in"

        /**
         * Both extras are read back in onSetup under these same keys; the boolean decides which of
         * the two layouts is shown.
         */
        fun createIntent(context: Context, cirroUrl: String, intercomIsLoggedIn: Boolean) =
            Intent(context, BannedActivity::class.java).apply {
                putExtra(EXTRA_CIRRO_URL, cirroUrl)
                putExtra(EXTRA_INTERCOM_IS_LOGGED_IN, intercomIsLoggedIn)
            }
    }

    /**
     * Inflated on first access; the unsynchronized lazy mode assumes it is only touched from one
     * thread.
     */
    override val binding: ActivityBannedBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityBannedBinding.inflate(layoutInflater) }

    @Suppress("UNUSED_PARAMETER")
    private fun onGoToCirroClicked(cirroUrl: String?, view: View) {

        openUrl(cirroUrl)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onContactSupportClicked(view: View) {

        viewModel.contactSupport()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLogoutClicked(view: View) {

        // Takes the same path as the main logout button, through handleContactSupport.
        handleContactSupport()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onGoToCirroSecondClicked(cirroUrl: String?, view: View) {

        openUrl(cirroUrl)
    }

    private fun onMainLogoutClicked(view: View) {

        handleContactSupport()
    }

    /**
     * Reads the URL from the view model, not a listener argument, so it sees the orEmpty value set
     * in onSetup. Example: a missing extra is stored as "", which is blank, so nothing opens and
     * onCirroOpened(false) is reported; a non-blank URL opens first and then reports true.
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

        // A null URL does nothing; a blank but non-null one is still handed to openLink.
        url?.let { ExternalLinks.openLink(this, it) }
    }

    /**
     * Acts only on true; a false emission leaves the screen as it is. NEW_TASK combined with
     * CLEAR_TASK drops the activities in the current task so LoginActivity becomes its root, and
     * finish ends this screen explicitly.
     */
    private fun handleLoggedOut(viewModel: BannedViewModel, activity: BannedActivity, isLoggedOut: Boolean) {

        if (isLoggedOut) {
            viewModel.logout()
            val intent = Intent(activity, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun bindViewModel(viewModel: BannedViewModel) {

        // Observing with this activity as lifecycle owner stops delivery once it is destroyed.
        viewModel.loggedOut.observe(this) { handleLoggedOut(viewModel, this, it) }
    }

    override fun onSetup(savedInstanceState: Bundle?) {

       // A missing flag defaults to false, which selects the logged-out layout.
       val isIntercomLoggedIn = intent.getBooleanExtra(EXTRA_INTERCOM_IS_LOGGED_IN, false)
        val cirroUrl = intent.getStringExtra(EXTRA_CIRRO_URL)
        // A null extra is stored as an empty string so handleContactSupport can test it with
        // isBlank.
        viewModel.cirroUrl = cirroUrl.orEmpty()

        if (isIntercomLoggedIn) {
            onLoggedInUserSetup(cirroUrl)
        } else {
            onLoggedOutUserSetup(cirroUrl)
        }
    }

    /**
     * goToCirroFirst opens the raw, possibly null, URL through openUrl, while logout uses the
     * view-model copy through handleContactSupport.
     */
    private fun onLoggedInUserSetup(cirroUrl: String?) {

        with(binding) {
            description.text = getString(R.string.description_contact_support_banned_user)
            contactSupport.isVisible = true
            goToCirroFirst.isVisible = true
            logout.isVisible = true

            binding.goToCirroFirst.setOnClickListener { view -> onGoToCirroClicked(cirroUrl, view) }
            binding.contactSupport.setOnClickListener { view -> onContactSupportClicked(view) }
            binding.logout.setOnClickListener { view -> onLogoutClicked(view) }
        }
    }

    /**
     * goToCirroSecond and mainLogout are only made visible here, so on the logged-in path their
     * visibility comes from the layout.
     */
    private fun onLoggedOutUserSetup(cirroUrl: String?) {

        with(binding) {
            description.text = getString(R.string.description_contact_ciro_banned_user)
            contactSupport.isVisible = false
            goToCirroFirst.isVisible = false
            logout.isVisible = false
            goToCirroSecond.isVisible = true
            mainLogout.isVisible = true

            binding.goToCirroSecond.setOnClickListener { view -> onGoToCirroSecondClicked(cirroUrl, view) }
            binding.mainLogout.setOnClickListener { view -> onMainLogoutClicked(view) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate and never removed, so back stays disabled until the
        // activity finishes.
        onBackPressedDispatcher.addCallback(BackPressCallback())
    }
}
