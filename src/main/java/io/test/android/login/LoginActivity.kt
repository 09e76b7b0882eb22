/*
 * Runs the login screen, whose three entry buttons each call viewModel.logout() and then open a
 * browser auth URL or the QR scanner flow. On setup it wires the buttons and either shows an
 * account-deleted notice or hands the launch intent to the view model. The view model's loading
 * state swaps the buttons for a spinner, and its boolean callback picks between resolving a Branch
 * deep link and going to LandingActivity. Branch results arrive in branchCallback, which forwards
 * a routed deep-link intent only when isIntercomLoggedInValue() is true.
 */
package io.test.android.login

import io.branch.referral.Branch
import io.branch.referral.Defines
import utils.DeeplinkRouter
import links.ExternalLinks
import permissions.PermissionRequestType as PermissionRequest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.dialogs.BaseBindingActivity
import io.test.android.R
import io.test.android.data.model.DeeplinkDestinationContentData
import io.test.android.showNotice
import login.AuthUrlBuilder
import login.LoginViewModel
import org.koin.android.ext.android.inject
import io.test.android.databinding.LoginBinding

class LoginActivity : BaseBindingActivity<LoginViewModel, LoginBinding>(LoginViewModel::class) {

    /**
     * Built on first access; NONE mode adds no locking, so this relies on being read from one
     * thread.
     */
    override val binding: LoginBinding by lazy(LazyThreadSafetyMode.NONE) {
        LoginBinding.inflate(layoutInflater)
    }

    /**
     * Resolved by Koin on first use.
     */
    private val navigator: AuthUrlBuilder by inject()

    companion object {
        // With banned=true the intent carries "key_account_deleted", which makes onSetup show the
        // deletion notice instead of calling handleIntent.
        fun createIntent(context: Context, banned: Boolean = false) =
            Intent(context, LoginActivity::class.java).apply {
                if (banned) putExtra("key_account_deleted", true)
            }
    }

    override fun onSetup(savedInstanceState: Bundle?) {
        // An instance started on top of an existing task, and not by a VIEW intent, closes itself
        // at once. Only root instances or link launches go on.
        if (!isTaskRoot &&
            intent?.action != Intent.ACTION_VIEW
        ) {
            finish()
            return
        }

        with(binding) {
            cirroLoginBtn.setOnClickListener { onCirroClick(it) }
            qrLoginBtn.setOnClickListener { onQrClick(it) }
            signUpBtn.setOnClickListener { onSignUpClick(it) }
            // The notice stays for 5000 ms. Returning here skips handleIntent, so this launch does
            // no deep-link handling or landing navigation.
            if (intent.getBooleanExtra("key_account_deleted", false)) {
                notificationContainer.showNotice(
                    message = R.string.note_account_deleted,
                    bgColor = R.color.Green,
                    duration = 5000
                )
                return
            }
            viewModel.handleIntent(intent)
        }
    }

    override fun bindViewModel(viewModel: LoginViewModel) {
        viewModel.apply {
            loadingState.observe(this@LoginActivity) { onLoadingChanged(it) }
            intercomCallbackLiveData.observe(this@LoginActivity) { onDeepLinkResult(it) }
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        if (requestCode == PermissionRequest.CAMERA_PERMISSION.code) {
            startActivity(Intent(this, ScanQRCodeActivity::class.java))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads, such as intent?.data in handleBranchLink, see
        // the new one.
        setIntent(intent)
        // branchCallback puts this flag on forwarded intents. When an incoming intent carries it
        // as true, the Branch session is restarted with reInit using the same callback.
        if (intent.hasExtra(Defines.IntentKeys.ForceNewBranchSession.key) &&
            intent.getBooleanExtra(Defines.IntentKeys.ForceNewBranchSession.key, false)
        ) {
            Branch.sessionBuilder(this).withCallback(branchCallback).reInit()
        }

    }

    private fun onCirroClick(view: View) {
        // As in the other two click handlers, logout runs before the flow starts. The auth URL is
        // then opened outside the app through ExternalLinks.
        viewModel.logout()
        navigator.buildAuthUrl().let { url ->
            ExternalLinks.open(this, url)
        }
    }

    private fun onQrClick(view: View) {
        viewModel.logout()
        startQrLogin()
    }

    private fun onSignUpClick(view: View) {
        viewModel.logout()
        openSignUp()
    }

    private fun navigateToLanding() {
        startActivity(LandingActivity.createIntent(this))
        // Finishing removes the login screen, so Back from landing does not return here.
        finish()
    }

    private fun handleBranchLink() {
        // Starts Branch with the current intent's URI. The result arrives later in branchCallback.
        Branch.sessionBuilder(this)
            .withCallback(branchCallback)
            .withData(intent?.data)
            .init()
    }

    /**
     * Routes only on success with data and a logged-in user. For example, a non-null branchError
     * gives a null intent and goes to navigateIfLoggedIn, so a logged-in user lands on
     * LandingActivity and a logged-out user stays here.
     */
    private val branchCallback = Branch.BranchReferralInitListener { branchData, branchError ->
        val intent =
            if (branchError == null && branchData != null) {
                DeeplinkRouter.createIntent(
                    context = this@LoginActivity,
                    data = DeeplinkDestinationContentData(params = branchData),
                    userId = viewModel.userId,
                )
            } else {
                null
            }
        if (intent != null) {
            if (viewModel.isIntercomLoggedInValue()) {
                // Marks the forwarded intent so that an activity receiving it through onNewIntent
                // restarts the Branch session.
                intent.putExtra(Defines.IntentKeys.ForceNewBranchSession.key, true)
                startActivity(intent)
                finish()
            } else {
                navigateIfLoggedIn()
            }
        } else {
            navigateIfLoggedIn()
        }
    }

    private fun navigateIfLoggedIn() {
        // When not logged in, nothing happens and the login buttons stay available.
        if (viewModel.isIntercomLoggedInValue()) {
            navigateToLanding()
        }
    }

    private fun openSignUp() {
        navigator.buildSignupAuthUrl().let { url ->
            ExternalLinks.open(this, url)
        }
    }

    // The scanner is opened from onPermissionResult once camera access is granted
    private fun startQrLogin() {
        requestCameraPermission()
    }

    /**
     * True hides the three entry points and shows the spinner; false reverses this.
     */
    private fun onLoadingChanged(isLoading: Boolean) = with(binding) {
        cirroLoginBtn.isVisible = !isLoading
        qrLoginBtn.isVisible = !isLoading
        signUpContainer.isVisible = !isLoading
        loadingIndicator.isVisible = isLoading
    }

    private fun onDeepLinkResult(isDeepLink: Boolean) {
        if (isDeepLink) {
            handleBranchLink()
        } else {
            navigateIfLoggedIn()
        }
    }
}
