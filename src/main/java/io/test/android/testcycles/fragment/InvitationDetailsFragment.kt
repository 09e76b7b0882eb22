/*
 * Shows one tester invitation for a test cycle and drives the actions around it: accepting,
 * rejecting or quitting, timing an active session, and starting report submissions.
 * InvitationDetailsViewModel holds the data, and observeViewModel reacts to each of its LiveData
 * streams by rebinding views, opening a chooser or content dialog, or setting an activity result
 * and finishing. onInitialize reads the invitation and cycle ids from the arguments, wires the
 * click handlers and calls refreshSession. The invitation load that follows feeds bindTestCycle,
 * which then picks the view for the invitation's status. The loaded invitation, the ids, the
 * chosen minutes, the countdown timer and the low-time flag are fragment fields shared by these
 * callbacks, and onAttach requires the parent fragment or host context to implement
 * InvitationDetailsListener.
 */
package io.test.android.testcycles.fragment

import access.AccessType
import access.UnlockAccessDialog
import actions.InvitationActionType
import adapters.AdditionalInfoAdapter
import adapters.TermsOfTestAdapter
import adapters.TestFeaturesAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.ChooserDialogFragment
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import callbacks.DefaultCallbacks
import io.test.android.databinding.InvitationDetailsFragmentBinding
import extensions.setupRecyclerView
import feedback.FeedbackCardAdapter
import feedback.FeedbackCardSwipeCallback
import helper.CheckableButton
import io.test.android.R
import io.test.android.api.response.TestPermission
import io.test.android.confirmations.BugFixConfirmationDetailsActivity
import io.test.android.confirmations.report.BugReportConfirmationActivity
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.ActiveTaskType
import io.test.android.data.model.AdditionalInfoData
import io.test.android.data.model.ChooserOptionType
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.FeedbackCardData
import io.test.android.data.model.SubmitReportType
import io.test.android.data.model.TermsOfTestData
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TestCycleStatus
import io.test.android.data.model.TestSessionData
import io.test.android.data.model.TesterInvitationData
import io.test.android.feedback.test.ProvideTestFeedbackActivity
import io.test.android.invitations.singleTask.CustomSingleTaskActivity
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.invitations.test.reports.custom.SubmitCustomReportActivity
import io.test.android.reproductions.BugReproductionDetailsActivity
import io.test.android.submission.BugSubmissionActivity
import io.test.android.submission.SessionExtensionFragment
import io.test.android.testcycles.feature.FeatureDetailsActivity
import io.test.android.ui.InvitationAccessView
import app.ui.testing.SessionAction
import links.ExternalLinks
import utils.TestCycleFormatter
import util.TimeFormatter
import app.test.session.InvitationDetailsViewModel

/**
 * Besides the base fragment, it implements the callbacks of the feature list, access view, unlock
 * dialog, chooser dialog, session dialogs and feedback cards. Most of these forward to the view
 * model, to refreshSession or to the host listener.
 */
class InvitationDetailsFragment :
    PermissionBaseFragment<InvitationDetailsViewModel>(
        R.layout.invitation_details_fragment,
        InvitationDetailsViewModel::class
    ),
    TestFeaturesAdapter.Listener,
    InvitationAccessView.AccessActionListener,
    UnlockAccessDialog.UnlockAccessDialogListener,
    ChooserDialogFragment.ChooserCallback,
    SessionActionDialog.Listener,
    SessionExtensionFragment.Listener,
    FeedbackCardAdapter.Listener {

    /**
     * Key of the minute option picked in the start-session dialog, parsed to Int. It is reset to
     * the first option's key each time that dialog opens and is sent to viewModel.startSession.
     */
    private var startSessionMinutes = 0
    /**
     * Same as startSessionMinutes, but for the extend-session dialog and viewModel.extendSession.
     */
    private var extendSessionMinutes = 0
    /**
     * Kept so that startCountDown can cancel a running timer before starting another, and so
     * onDestroyView can stop ticks once the view is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set from the active task and used as the progress bar maximum; while it is null, updateTimer
     * leaves the bar untouched.
     */
    private var totalLength: Int? = null
    /**
     * Set on a report button tap and cleared when submitResult emits, so repeated taps send only
     * one request at a time.
     */
    private var submitInProgress = false
    /**
     * True while less than 300000 ms remain in the running session. When a report is requested, it
     * decides whether the extend-or-submit dialog comes first.
     */
    private var sessionTimeLow = false
    private val binding by viewBinding(InvitationDetailsFragmentBinding::bind)
    /**
     * Rebuilt on every bindTestCycle call from the current feature list.
     */
    private var featureAdapter: TestFeaturesAdapter? = null
    /**
     * Starts as a default instance and is replaced on every invitationData emission; methods that
     * read it before the first load see those defaults.
     */
    private var invitationData = TesterInvitationData()
    private var listener: InvitationDetailsListener? = null
    /**
     * Filled from the arguments and then overwritten with the loaded invitation's id;
     * refreshSession falls back to it when no id is passed.
     */
    private var invitationId: String = ""
    private var testCycleId: String = ""
    /**
     * Created together with the fragment so that onInitialize can attach it to the list and swipe
     * helper before any data arrives.
     */
    private var feedbackAdapter: FeedbackCardAdapter? = FeedbackCardAdapter(this)

    /**
     * All observers are registered from this base-class hook.
     */
    override fun bindViewModel(viewModel: InvitationDetailsViewModel) {
        observeViewModel(viewModel)
    }

    /**
     * Every observer uses viewLifecycleOwner, so updates stop when the view is destroyed and
     * binding is never touched without a view.
     */
    protected fun observeViewModel(viewModel: InvitationDetailsViewModel) {
        with(viewModel) {
            // The swipe-refresh spinner mirrors the view model's loading flag.
            loadingState.observe(viewLifecycleOwner) { binding.swipeRefreshContainer.isRefreshing = it }
            // The fields are assigned before bindTestCycle and the listener call because both read
            // invitationData and the ids. bindSessionButtons runs last and reads
            // activitySessionsEnabled from the new data.
            invitationData().observe(viewLifecycleOwner) {
                binding.details.invitationDetails.visibility = if (!it.isExpired) View.VISIBLE else View.GONE
                invitationData = it
                invitationId = it.id
                testCycleId = invitationData.testCycleId
                bindTestCycle()
                listener?.onInvitationLoaded(it)
                bindSessionButtons()
            }
            // The pair's second value selects between adding and removing the card in first. List
            // visibility is recomputed only after an add.
            feedbackCard().observe(viewLifecycleOwner) {
                if (it.second) {
                    feedbackAdapter?.addItem(it.first)
                    val count = feedbackAdapter?.itemCount ?: 0
                    binding.details.testCardsRv.visibility =
                        if (count > 0) View.VISIBLE else View.GONE
                } else {
                    feedbackAdapter?.removeItem(it.first)
                }
            }
            // Any access change reloads the invitation with the stored id and language.
            accessState().observe(viewLifecycleOwner) { refreshSession() }
            activeTask().observe(viewLifecycleOwner) {
                handleActiveTaskState(it)
            }
            // The quit button and its divider are shown or hidden together, following canQuitTest.
            testPermission().observe(viewLifecycleOwner) {
                showPermissionMessage(it)
                binding.details.quitTestButton.visibility = if (it.canQuitTest) View.VISIBLE else View.GONE
                binding.details.quitTestButtonDivider.visibility = if (it.canQuitTest) View.VISIBLE else View.GONE
            }
            // Only bug and custom reports open a screen. When session time is low, the
            // extend-or-submit dialog is shown first. submitInProgress is cleared for every
            // emitted type, so the report buttons work again.
            submitResult().observe(viewLifecycleOwner) { reportType ->
                if (reportType == SubmitReportType.BUG_REPORT || reportType == SubmitReportType.CUSTOM_REPORT) {
                    if (sessionTimeLow) {
                        showExtendOrSubmitDialog(reportType)
                    } else {
                        openReportSubmission(reportType)
                    }
                }
                submitInProgress = false
            }
            readingRequirement().observe(viewLifecycleOwner) {
                showReadingRequirementDialog(it)
            }
            // Three outcomes: with no options, the host gets a NO_SEATS result and finishes; when
            // the invitation can be accepted at once, the invited device's option is selected
            // without a chooser; otherwise a chooser is shown.
            invitationChoice().observe(viewLifecycleOwner) {
                if (it.optionsEmpty) {
                    activity?.run {
                        val data = Intent().apply {
                            putExtra("key_test_invitation_id", it.id)
                            putExtra("key_invitation_action_type", InvitationActionType.NO_SEATS)
                        }
                        setResult(Activity.RESULT_OK, data)
                    }
                    activity?.finish()
                    // This return keeps the chooser from opening on a finishing activity.
                    return@observe
                }

                if (it.canAcceptImmediately) {
                    selectInvitationOption(it.id, it.invitedDeviceId, it.optionType)
                    return@observe
                }

                // The titles are set on the emitted object before it is passed to the dialog, so
                // the chooser shows the device-selection wording.
                it.optionsTitle = R.string.header_invitation_select_device
                it.actionText = R.string.label_will_test

                // The user's pick comes back through onOptionSelected.
                ChooserDialogFragment.newInstance(it).show(childFragmentManager, "ChooserDialog")
            }
            // Null or inactive results are ignored. An accepted invitation sets an ACCEPT result
            // but keeps the screen open, reloads it under the accepted id and tells the listener.
            acceptedInvitation().observe(viewLifecycleOwner) {
                if (it == null || !it.isActive) {
                    return@observe
                }

                activity?.run {
                    val data = Intent().apply {
                        putExtra("key_test_invitation_id", it.id)
                        putExtra("key_invitation_action_type", InvitationActionType.ACCEPT)
                    }
                    setResult(Activity.RESULT_OK, data)
                }
                refreshSession(it.id)
                listener?.onInvitationAccepted()
            }
            // The rejection reasons use the same chooser and tag, and the selection again returns
            // through onOptionSelected.
            rejectionReasons().observe(viewLifecycleOwner) {
                it.optionsTitle = R.string.header_invitation_rejection_reason
                it.actionText = R.string.label_will_not_test

                ChooserDialogFragment.newInstance(it).show(childFragmentManager, "ChooserDialog")
            }
            // A blank id is ignored; otherwise the host receives a REJECT result with that id and
            // the activity finishes.
            rejectedInvitation().observe(viewLifecycleOwner) {
                if (it.isNullOrBlank()) {
                    return@observe
                }
                activity?.run {
                    val data = Intent().apply {
                        putExtra("key_test_invitation_id", it)
                        putExtra("key_invitation_action_type", InvitationActionType.REJECT)
                    }
                    setResult(Activity.RESULT_OK, data)
                }
                activity?.finish()
            }
            // Same flow as rejection, but with a QUIT action type.
            quitInvitation().observe(viewLifecycleOwner) {
                if (it.isNullOrBlank()) {
                    return@observe
                }
                activity?.run {
                    val data = Intent().apply {
                        putExtra("key_test_invitation_id", it)
                        putExtra("key_invitation_action_type", InvitationActionType.QUIT)
                    }
                    setResult(Activity.RESULT_OK, data)
                }
                activity?.finish()
            }
            // The quit-reason chooser reuses the shared tag, and its selection also arrives in
            // onOptionSelected.
            quitReasons().observe(viewLifecycleOwner) {
                it.optionsTitle = R.string.header_test_quit_reason
                it.actionText = R.string.label_quit_test

                ChooserDialogFragment.newInstance(it).show(childFragmentManager, "ChooserDialog")
            }
        }
    }

    /**
     * Called by the access view; it sends the loaded invitation's id and cycle id, not the
     * argument values.
     */
    override fun onRequestAccess() {
        viewModel.requestAccess(invitationData.id, invitationData.testCycleId)
    }

    /**
     * Custom reports get their own message; every other type gets the bug-report
     * reading-requirement message.
     */
    private fun showReadingRequirementDialog(reportType: SubmitReportType) {
        showContentDialogFromResources(
            R.string.label_not_quite_yet,
            if (reportType == SubmitReportType.CUSTOM_REPORT
            ) R.string.message_custom_report_submission_feature_reading_requirement
            else R.string.message_bug_report_submission_feature_reading_requirement
        )
    }

    /**
     * Opens the help article about paid activity sessions through ExternalLinks.
     */
    private fun openPaidSessionsArticle() {
        ExternalLinks.openUrl(requireContext(), "https://help.example/en/articles/5402391-paid-activity-sessions.")
    }

    /**
     * learnMore is both the bottom button's text resource and the switch for its action: 0 gives a
     * no-op callback, and any other value makes the button open the paid-sessions article.
     */
    private fun showInfoDialog(title: Int, message: Int, learnMore: Int) {
        val helpCenterCallback: () -> Unit = if (learnMore != 0) {
            { openPaidSessionsArticle() }
        } else {
            DefaultCallbacks.empty()
        }
        showContentDialogFromResources(
            titleResId = title,
            messageResId = message,
            bottomButtonTextRes = learnMore,
            helpCenterCallback = helpCenterCallback
        )
    }

    /**
     * The negative button submits the report; its label depends on the report type. sessionTimeLow
     * is read again when the positive button is tapped: if the timer finished meanwhile (onFinish
     * clears the flag), the start dialog opens instead of the extend dialog.
     */
    private fun showExtendOrSubmitDialog(reportType: SubmitReportType) {
        val rightButton = if (reportType == SubmitReportType.CUSTOM_REPORT) {
            R.string.action_submit_report
        } else {
            R.string.submit_bug
        }
        showContentDialogFromResources(
            titleResId = R.string.extend_session_dialog_title,
            messageResId = R.string.extend_session_dialog_message,
            positiveResId = R.string.extend_session,
            negativeResId = rightButton,
            bottomButtonTextRes = R.string.action_cancel,
            dialogType = ContentDialogType.CONFIRMATION,
            positiveCallback = {
                if (sessionTimeLow) {
                    showExtendSessionDialog()
                } else {
                    showStartSessionDialog()
                }
            },
            negativeCallback = { openReportSubmission(reportType) }
        )
    }

    /**
     * Adds one CheckableButton per availableMinutes entry of the current session data, with the
     * name as its text and the key as its tag. If the session data value is null, no buttons are
     * added.
     */
    private fun addMinuteOptions(grid: GridLayout, start: Boolean) {
        with(requireActivity()) {
            val padding = resources.getDimensionPixelSize(R.dimen.space_small)
            val data: TestSessionData? =
                viewModel.sessionData().value
            data?.availableMinutes?.forEach {
                val button = CheckableButton(requireContext())
                button.apply {
                    text = it.name
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    tag = it.key
                    gravity = Gravity.CENTER
                    isChecked = false
                    setPadding(padding, padding, padding, padding)
                    setBackgroundResource(R.drawable.checkable_button_bg)
                    // Tapping a button unchecks every grid child, checks this one and parses its
                    // tag into the start or extend field. For example, a tag "45" stores 45. Keys
                    // must therefore parse as Int.
                    setOnClickListener {
                        // The cast requires every child of the grid to be a CheckableButton.
                        grid.children.forEach {
                            (it as CheckableButton).isChecked = false
                        }
                        isChecked = true
                        if (start) {
                            startSessionMinutes = tag.toString().toInt()
                        } else {
                            extendSessionMinutes = tag.toString().toInt()
                        }
                    }
                }
                val width = resources.getDimensionPixelSize(R.dimen.tag_width)
                val height = resources.getDimensionPixelSize(R.dimen.tag_height)
                val params = ViewGroup.LayoutParams(width, height)
                // The button's size comes from dimens, and the params are wrapped as LinearLayout
                // params so that margins can be set.
                val layoutParams = LinearLayout.LayoutParams(params)
                layoutParams.apply {
                    marginStart = resources.getDimensionPixelSize(R.dimen.space_small)
                    topMargin = resources.getDimensionPixelSize(R.dimen.space_small)
                }
                button.layoutParams = layoutParams
                grid.addView(button)
            }
        }
    }

    /**
     * Builds and shows a full-screen session dialog. The layout must contain cancel_btn and
     * reasonText, or requireViewById throws. On any dismissal the activity window's soft input
     * mode is set to always hidden.
     */
    private fun createSessionDialog(@LayoutRes dialogLayout: Int): Dialog {
        val dialog = Dialog(requireContext(), R.style.SessionDialogTheme)
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setContentView(dialogLayout)
            setOnDismissListener {
                activity?.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                )
            }
        }
        val cancelButton: TextView = dialog.requireViewById(R.id.cancel_btn)
        cancelButton.setOnClickListener { dialog.dismiss() }

        val reasonText: TextView = dialog.requireViewById(R.id.reasonText)
        reasonText.apply {
            // Plain text input type together with IME_ACTION_DONE gives the reason field a Done
            // action on the keyboard.
            imeOptions = EditorInfo.IME_ACTION_DONE
            setRawInputType(InputType.TYPE_CLASS_TEXT)
        }
        dialog.show()
        // The window size is set after show().
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        return dialog
    }

    /**
     * The start button sends the currently chosen minutes, the typed reason and an empty list,
     * then closes the dialog.
     */
    private fun showStartSessionDialog() {
        val dialog = createSessionDialog(R.layout.dialog_start_session)
        val grid: GridLayout = dialog.requireViewById(R.id.grid_layout)
        addMinuteOptions(grid, true)

        val button: TextView = dialog.requireViewById(R.id.btn_start)
        button.setOnClickListener {
            val reason = dialog.requireViewById<TextView>(R.id.reasonText).text.toString()
            viewModel.startSession(testCycleId, startSessionMinutes, reason, emptyList())
            dialog.dismiss()
        }
        // The first option is checked, and its key is what is sent unless another option is tapped.
        val firstButton = grid.children.elementAtOrNull(0)
        (firstButton as? CheckableButton)?.isChecked = true
        // When the grid has no first child, the fallback 1200 is used instead of an option key.
        startSessionMinutes = firstButton?.tag?.toString()?.toInt() ?: 1200
    }

    /**
     * Mirrors showStartSessionDialog, but writes extendSessionMinutes and calls extendSession.
     */
    private fun showExtendSessionDialog() {
        val dialog = createSessionDialog(R.layout.dialog_extend_session)
        val grid: GridLayout = dialog.requireViewById(R.id.grid_layout)
        addMinuteOptions(grid, false)

        val button: TextView = dialog.requireViewById(R.id.btn_extend)
        button.setOnClickListener {
            val reason = dialog.requireViewById<TextView>(R.id.reasonText).text.toString()
            viewModel.extendSession(testCycleId, extendSessionMinutes, reason, emptyList())
            dialog.dismiss()
        }
        // Same as the start dialog: the first option is marked, and its key is sent.
        val grid1Item = grid.children.elementAtOrNull(0)
        (grid1Item as? CheckableButton)?.isChecked = true
        extendSessionMinutes = grid1Item?.tag?.toString()?.toInt() ?: 1200
    }

    /**
     * The stop dialog has no minute grid; it sends only the cycle id and the reason.
     */
    private fun showStopSessionDialog() {
        val dialog = createSessionDialog(R.layout.dialog_stop_session)
        val reasonText: TextView = dialog.requireViewById(R.id.reasonText)
        val button: TextView = dialog.requireViewById(R.id.btn_end)
        button.setOnClickListener {
            val reason = reasonText.text.toString()
            viewModel.stopSession(testCycleId, reason)
            dialog.dismiss()
        }
    }

    /**
     * Resolves the id and language for the reload. Example: refreshSession() after a load of
     * invitation "abc" calls loadInvitation("abc", currentLanguage). If both the argument and
     * invitationId are blank, nothing is loaded.
     */
    fun refreshSession(id: String = "", language: String? = null) {
        var resolvedId = id
        if (resolvedId.isBlank()) {
            resolvedId = this.invitationId
        }
        if (resolvedId.isNotBlank()) {
            // A null or blank language falls back to the loaded test cycle's currentLanguage.
            val lang = if (language.isNullOrBlank()) {
                invitationData.testCycle.currentLanguage
            } else {
                language
            }
            viewModel.loadInvitation(resolvedId, lang)
        }
    }

    /**
     * Used for any status not matched in bindTestCycle.
     */
    private fun hideSessionViews() {
        binding.bottomActionsContainer.visibility = View.GONE
        binding.details.sessionsContainer.visibility = View.GONE
        binding.details.invitationAccessView.visibility = View.GONE
    }

    /**
     * Hides the pending and submit containers and shows the session area and the access view set
     * up for TEST_CYCLE. The test session is loaded only when the tester has access.
     */
    private fun showRunningTestView(access: Boolean) {
        binding.pendingInvitationContainer.visibility = View.GONE
        binding.submitReportContainer.visibility = View.GONE
        binding.details.sessionsContainer.visibility = View.VISIBLE
        binding.details.invitationAccessView.visibility = View.VISIBLE
        binding.details.invitationAccessView.setup(
            AccessType.TEST_CYCLE,
            invitationData.testCycle.customerTestEnvironment,
            access
        )
        if (access) viewModel.loadTestSession(invitationData.testCycleId)
    }

    /**
     * Hides the bottom actions, session container and access view.
     */
    private fun showNotStartedView(access: Boolean) {
        binding.bottomActionsContainer.visibility = View.GONE
        binding.details.sessionsContainer.visibility = View.GONE
        binding.details.invitationAccessView.visibility = View.GONE
    }

    /**
     * Shows only the pending-invitation actions and hides the submit, session and access views.
     */
    private fun showPendingView() {
        binding.submitReportContainer.visibility = View.GONE
        binding.details.sessionsContainer.visibility = View.GONE
        binding.details.invitationAccessView.visibility = View.GONE
        binding.pendingInvitationContainer.visibility = View.VISIBLE
    }

    /**
     * Hides the same three views as showNotStartedView.
     */
    private fun showLockedView(access: Boolean) {
        binding.bottomActionsContainer.visibility = View.GONE
        binding.details.sessionsContainer.visibility = View.GONE
        binding.details.invitationAccessView.visibility = View.GONE
    }

    /**
     * Does nothing once the message has been dismissed for this cycle, as judged by the view
     * model. A message resource of 0 means no message, which hides the container.
     */
    private fun showPermissionMessage(permission: TestPermission) {
        val cycleId = invitationData.testCycleId
        if (viewModel.shouldShowPermissionMessage(cycleId)) {
            val messageResId = if (!permission.canCreateSessionReport) R.string.no_session_report else 0
            binding.details.sessionErrorText.text = if (messageResId != 0) getString(messageResId) else ""
            val visibility = if (messageResId != 0) View.VISIBLE else View.GONE
            binding.details.permissionsContainer.visibility = visibility
            // The close button records the dismissal under the cycle id, so later permission
            // updates keep the message hidden.
            binding.details.permissionsCloseButton.setOnClickListener {
                viewModel.dismissPermissionMessage(cycleId)
                binding.details.permissionsContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the no-active-session container and hides the submit container.
     */
    private fun showNoActiveTask() {
        binding.details.noActiveSessionContainer.root.visibility = View.VISIBLE
        binding.submitReportContainer.visibility = View.GONE
    }

    /**
     * Rebound on every invitation load. With activity sessions enabled, start and end go through
     * SessionActionDialog and extend goes through SessionExtensionFragment (its mode is true in
     * that branch); otherwise the local full-screen dialogs are used.
     */
    private fun bindSessionButtons() {
        if (invitationData.testCycle.activitySessionsEnabled) {
            binding.details.noActiveSessionContainer.startSessionButton.setOnClickListener {
                showSessionStatusDialog(SessionAction.START)
            }
            binding.details.sessionView.extendSessionButton.setOnClickListener {
                showSessionSubmission(invitationData.testCycle.activitySessionsEnabled)
            }
            binding.details.sessionView.endSessionButton.setOnClickListener {
                showSessionStatusDialog(SessionAction.END)
            }
        } else {
            binding.details.noActiveSessionContainer.startSessionButton.setOnClickListener { showStartSessionDialog() }
            binding.details.sessionView.extendSessionButton.setOnClickListener { showExtendSessionDialog() }
            binding.details.sessionView.endSessionButton.setOnClickListener { showStopSessionDialog() }
        }
    }

    private fun showSessionSubmission(mode: Boolean) {
        SessionExtensionFragment.newInstance(testCycleId, mode).show(childFragmentManager, "")
    }

    /**
     * The dialog gets the cycle id and access flag, and this fragment registers as its listener.
     */
    private fun showSessionStatusDialog(status: SessionAction) {
        val fragment = SessionActionDialog.newInstance(
            status,
            invitationData.testCycleId,
            invitationData.hasAccess
        )
        fragment.setListener(this)
        fragment.show(childFragmentManager, "")
    }

    /**
     * Runs only when the tester has access. It first hides all three task views, then picks one: a
     * blank taskId shows the no-session view, a taskId equal to this invitation's id shows the
     * running session, and any other task shows the card. A null activeTask leaves all three
     * hidden.
     */
    private fun handleActiveTaskState(activeTask: ActiveTaskData?) {
        if (invitationData.hasAccess) {
            binding.details.noActiveSessionContainer.root.visibility = View.GONE
            binding.details.sessionView.root.visibility = View.GONE
            binding.details.activeTaskView.root.visibility = View.GONE
            if (activeTask?.taskId?.isBlank() == true) return showNoActiveTask()
            if (activeTask?.taskId == invitationData.id) return showActiveSessionView(activeTask)
            activeTask?.let { showActiveTaskCard(it) }
        }
    }

    /**
     * timeLeft is in seconds and is converted to ms for the countdown. For example, 600 becomes
     * 600000 ms, which is not below 300000, so the session does not start as low.
     */
    private fun showActiveSessionView(activeTask: ActiveTaskData) {
        binding.details.sessionView.root.visibility = View.VISIBLE
        binding.submitReportContainer.visibility = View.VISIBLE
        binding.submitCustomReportBtn.visibility =
            if (invitationData.testCycle.customReportsEnabled) View.VISIBLE else View.GONE
        totalLength = activeTask.totalLength
        val timeLeftMillis = activeTask.timeLeft * 1000L
        startCountDown(timeLeftMillis)
    }

    /**
     * Supported task types get in-app wording; unsupported types get web wording.
     */
    private fun showActiveTaskCard(activeTask: ActiveTaskData) {
        binding.details.activeTaskView.title.setText(R.string.label_active_session_title)
        if (activeTask.isTaskTypeSupported) {
            binding.details.activeTaskView.message.setText(R.string.test_cycle_message_other_active_task_running)
            binding.details.activeTaskView.openTaskButton.setText(R.string.return_to_active_session)
        } else {
            binding.details.activeTaskView.message.setText(R.string.test_cycle_message_active_task_running_in_web_app)
            binding.details.activeTaskView.openTaskButton.setText(R.string.action_go_to_web)
        }

        // Logs the return event, then routes by task type. Only ACCEPTED_TEST_INVITATION also
        // finishes this activity; the other routes leave it on the back stack. Unmatched types
        // open the web link string.
        binding.details.activeTaskView.openTaskButton.setOnClickListener {
            viewModel.logEvent("returned_to_active_test_session", testCycleId, activeTask.id)
            when (activeTask.taskType) {
                ActiveTaskType.ACCEPTED_TEST_INVITATION -> {
                    startActivity(
                        TestInvitationDetailsActivity.createIntent(
                            requireContext(),
                            activeTask.taskId,
                            activeTask.testCycleId,
                            activeTask.title,
                            TestCycleCategory.FUNCTIONAL
                        )
                    )
                    activity?.finish()
                }
                ActiveTaskType.TEST_CASE_EXECUTION -> {
                    startActivity(
                        TestInvitationDetailsActivity.createIntent(
                            requireContext(),
                            activeTask.taskId,
                            activeTask.testCycleId,
                            activeTask.title,
                            TestCycleCategory.TEST_CASE
                        )
                    )
                }
                ActiveTaskType.INTERNAL_BUG_FIX_CONFIRMATION,
                ActiveTaskType.EXTERNAL_BUG_FIX_CONFIRMATION -> {
                    startActivity(
                        BugFixConfirmationDetailsActivity.createIntent(
                            requireContext(),
                            activeTask.taskId,
                            activeTask.title
                        )
                    )
                }
                ActiveTaskType.BUG_REPRODUCTION -> {
                    startActivity(
                        BugReproductionDetailsActivity.createIntent(
                            requireContext(),
                            activeTask.taskId,
                            activeTask.title
                        )
                    )
                }
                ActiveTaskType.CUSTOM_SINGLE_TASK -> {
                    startActivity(
                        CustomSingleTaskActivity.createIntent(
                            requireContext(),
                            activeTask.taskId,
                            activeTask.title
                        )
                    )
                }
                ActiveTaskType.BUG_REPORT_CONFIRMATION -> {
                    startActivity(
                        BugReportConfirmationActivity.createIntent(
                            requireContext(),
                            activeTask.taskId,
                            activeTask.title
                        )
                    )
                }
                else -> ExternalLinks.openUrl(requireContext(), getString(R.string.go_to_web_link))
            }
        }
        binding.details.activeTaskView.root.visibility = View.VISIBLE
        binding.submitReportContainer.visibility = View.GONE
    }

    /**
     * Cancels the previous timer first so that two timers never update the same views. The timer
     * ticks every 1000 ms.
     */
    private fun startCountDown(allowedTime: Long) {
        countDownTimer?.cancel()

        countDownTimer = object : CountDownTimer(allowedTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished < 300000L) {
                    sessionTimeLow = true
                }
                updateTimer(millisUntilFinished)
            }

            // On expiry the invitation is reloaded, the listener is told the session stopped, and
            // the low-time flag is cleared.
            override fun onFinish() {
                refreshSession()
                listener?.onSessionStopped()
                sessionTimeLow = false
            }
        }.start()

        // Set from the starting value because onTick only ever sets the flag to true. A fresh
        // timer with 300000 ms or more therefore resets it, while one with 240000 ms is low at
        // once.
        sessionTimeLow = allowedTime < 300000L
    }

    /**
     * Splits the ms into hours, minutes and seconds. For example, 3725000 gives hrs 1, rest
     * 125000, min 2 and sec 5, so the text is "1:" followed by the two-digit forms of 2 and 5.
     * Under one hour the hour part is omitted.
     */
    private fun updateTimer(remainingTime: Long) {
        val minuteMillis = 60 * 1000L
        val hourMillis = 60 * minuteMillis
        val hrs = remainingTime / hourMillis
        val rest = remainingTime % hourMillis
        val min = rest / minuteMillis
        val sec = rest % minuteMillis / 1000L

        val hours = if (hrs > 0) "$hrs:" else ""

        val timer = binding.details.sessionView.testSessionTimer
        timer.text = hours + TimeFormatter.twoDigits(min.toInt()) + ":" + TimeFormatter.twoDigits(sec.toInt())

        // Progress is the remaining whole seconds, measured against totalLength as the maximum.
        if (totalLength != null) {
            binding.details.sessionView.sessionProgressBar.max = totalLength as Int
            binding.details.sessionView.sessionProgressBar.progress = (remainingTime / 1000).toInt()
        }

        val lowTimeColor: Int
        val sessionLengthColor: Int
        // Above 300000 ms the normal colors are used. At exactly 300000 the colors already turn
        // red, while sessionTimeLow needs a value strictly below.
        if (remainingTime > 300000L) {
            lowTimeColor = R.color.Gray_dark
            sessionLengthColor = R.color.colorPrimaryBlue
        } else {
            lowTimeColor = R.color.Red
            sessionLengthColor = R.color.Red
        }

        // Comparing the resolved color with the timer's current color means the views are
        // recolored only when the band changes, not on every tick.
        if (timer.currentTextColor != ContextCompat.getColor(requireContext(), lowTimeColor)) {
            updateTimerColors(lowTimeColor, sessionLengthColor)
        }
    }

    /**
     * The time label and timer text take the first color, and the progress bar tint takes the
     * second.
     */
    private fun updateTimerColors(lowTimeColor: Int, sessionLengthColor: Int) {
        val lowTimeIndicatorColor = ContextCompat.getColor(requireContext(), lowTimeColor)
        val lowTimeSlippageIndicatorColor = ContextCompat.getColor(requireContext(), sessionLengthColor)
        binding.details.sessionView.sessionTimeLabel.setTextColor(lowTimeIndicatorColor)
        binding.details.sessionView.testSessionTimer.setTextColor(lowTimeIndicatorColor)
        val bar = binding.details.sessionView.sessionProgressBar
        bar.progressTintList = ColorStateList.valueOf(lowTimeSlippageIndicatorColor)
    }

    /**
     * Rebinds all detail views from invitationData on each load. The feedback list is reset to the
     * cycle's single card, and its visibility follows showFeedbackCard.
     */
    private fun bindTestCycle() {
        feedbackAdapter?.setItems(listOf(invitationData.testCycle.feedbackCard))
        binding.details.testCardsRv.visibility =
            if (invitationData.showFeedbackCard()) View.VISIBLE else View.GONE
        binding.details.testTitle.text = invitationData.testIdWithTitle

        // The translated notice appears when a selected language code exists and differs from
        // testLanguage. For example, a selected "de" with test language "en" shows it, and no
        // selected language gives "" and hides it.
        val currentLang = invitationData.availableLanguages.firstOrNull { it.selected }?.code.orEmpty()

        val translated = currentLang.isNotBlank() && (currentLang != invitationData.testLanguage)
        showTranslatedNotice(translated)

        binding.details.testStatus.text = TestCycleFormatter.formatStatus(
            invitationData.testCycle.categoryLabel,
            invitationData.testCycle.statusDate,
            invitationData.testCycle.status,
            false
        )
        binding.details.lockedTestNoteTv.visibility =
            if (invitationData.testCycleStatus == TestCycleStatus.LOCKED) View.VISIBLE else View.GONE

        setupTerms()

        // The features are copied into a new list, and a new adapter is built for every bind, with
        // the pending flag passed along.
        val list = ArrayList(invitationData.testCycle.testFeatures)
        featureAdapter = TestFeaturesAdapter(list, invitationData.isPending, false, this)
        binding.details.featuresRv.adapter = featureAdapter
        binding.details.featuresRv.layoutManager = LinearLayoutManager(requireContext())
        binding.details.statusContainer.setOnClickListener {
            toggleFeatures()
        }

        // Only non-empty sections are added, in the order goal, out of scope, additional
        // requirements.
        val additionalInfo = arrayListOf<AdditionalInfoData>()
        with(invitationData.testCycle) {
            if (!goal.isEmpty()) {
                additionalInfo.add(AdditionalInfoData(getString(R.string.goal), goal))
            }
            if (!outOfScope.isEmpty()) {
                additionalInfo.add(AdditionalInfoData(getString(R.string.out_of_scope), outOfScope))
            }
            if (!additionalRequirements.isEmpty()) {
                additionalInfo.add(
                    AdditionalInfoData(
                        getString(R.string.label_additional_requirements),
                        additionalRequirements
                    )
                )
            }
        }

        val adapter = AdditionalInfoAdapter(additionalInfo)
        binding.details.additionalInfoList.adapter = adapter
        binding.details.additionalInfoList.layoutManager = LinearLayoutManager(requireContext())

        // The first matching status wins, so a pending invitation never reaches the locked or
        // running checks.
        when {
            invitationData.isPending -> {
                showPendingView()
            }
            invitationData.isLocked -> {
                showLockedView(invitationData.hasAccess)
            }
            invitationData.notStarted -> {
                showNotStartedView(invitationData.hasAccess)
            }
            invitationData.isRunning -> {
                showRunningTestView(invitationData.hasAccess)
            }
            else -> {
                hideSessionViews()
            }
        }
        // The listener is told only after every view has been bound.
        listener?.onDetailsBound(invitationData)
    }

    /**
     * The arrow icon and the disclaimer follow the feature list's visibility.
     */
    private fun toggleFeatures() {
        if (binding.details.featuresRv.visibility == View.VISIBLE) {
            binding.details.featureToggle.setImageResource(R.drawable.ic_arrow_down)
            binding.details.featuresRv.visibility = View.GONE
            binding.details.featureConfirmationDisclaimer.visibility = View.GONE
        } else {
            binding.details.featureToggle.setImageResource(R.drawable.ic_arrow_up)
            binding.details.featuresRv.visibility = View.VISIBLE
            binding.details.featureConfirmationDisclaimer.visibility = View.VISIBLE
        }
    }

    private fun showTranslatedNotice(show: Boolean) {
        binding.details.testTranslated.translatedLabel.text = getString(R.string.label_translated)
        binding.details.testTranslated.root.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The toggle flips the terms list and its arrow. It is wired even when the section ends up
     * hidden.
     */
    private fun setupTerms() = with(binding.details.termsLayout) {
        termsToggle.setOnClickListener {
            termsRV.visibility =
                if (termsRV.visibility == View.VISIBLE) View.GONE else View.VISIBLE

            context?.let { ctx ->
                if (termsRV.visibility == View.VISIBLE) {
                    termsToggle.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(ctx, R.drawable.ic_arrow_up),
                        null
                    )
                } else {
                    termsToggle.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(ctx, R.drawable.ic_arrow_down),
                        null
                    )
                }
            }
        }

        // Only terms marked shouldShow are kept. An empty result hides the whole terms block. Each
        // item opens showInfoDialog with its title, message and learn-more resources.
        val termsList = TermsOfTestData.getStaticData(invitationData.testCycle).filter { it.shouldShow }
        if (termsList.isEmpty()) {
            binding.details.termsLayout.root.visibility = View.GONE
        } else {
            termsRV.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = TermsOfTestAdapter(termsList) { title, message, learnMore ->
                    showInfoDialog(title, message, learnMore)
                }
            }
            binding.details.termsLayout.root.visibility = View.VISIBLE
        }
    }

    /**
     * The request codes 112 for custom reports and 111 for bug reports are the ones
     * onActivityResult checks before reloading.
     */
    private fun openReportSubmission(type: SubmitReportType) {
        if (type == SubmitReportType.CUSTOM_REPORT) {
            return startActivityForResult(
                SubmitCustomReportActivity.createIntent(requireContext(), invitationData.testCycleId),
                112
            )
        }
        return startActivityForResult(
            BugSubmissionActivity.createIntent(
                requireContext(),
                invitationData.testCycleId
            ), 111
        )
    }

    /**
     * The device, rejection and quit choosers all report here, and the option type is passed on to
     * the view model.
     */
    override fun onOptionSelected(optionId: String, optionKey: String, optionType: ChooserOptionType) {
        viewModel.selectInvitationOption(optionId, optionKey, optionType)
    }

    override fun onDismissed(optionId: String) {
    }

    /**
     * The parent fragment is checked before the context. If neither implements
     * InvitationDetailsListener, attaching fails with IllegalStateException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = parentFragment as? InvitationDetailsListener
            ?: context as? InvitationDetailsListener
                    ?: throw IllegalStateException(
                "Activity " + activity +
                    " must implement InvitationDetailsListener"
            )
    }

    /**
     * The report screens (111, 112) and the feature details screen (113) trigger a reload whatever
     * their result code; other codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            111,
            112,
            113 -> refreshSession()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Cancelling the timer here stops onTick from writing to the binding after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        sessionTimeLow = false
    }

    /**
     * Clearing the listener keeps late callbacks from reaching a detached host.
     */
    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun showAttachmentsInfo() {
        showContentDialogFromResources(
            R.string.title_attachments_info,
            R.string.message_attachments_info
        )
    }

    /**
     * Opens the feedback screen for the stored cycle id.
     */
    override fun onFeedbackCardClicked(card: FeedbackCardData) {
        startActivity(
            ProvideTestFeedbackActivity.createIntent(requireContext(), testCycleId)
        )
    }

    /**
     * Copy requests are passed to the host listener with their message resource.
     */
    override fun onCopyData(dataToCopy: String, messageRes: Int) {
        listener?.onCopyRequested(dataToCopy, messageRes)
    }

    override fun onFeedbackSubmitted(card: FeedbackCardData) {
        viewModel.submitFeedbackCard(testCycleId, card)
    }

    override fun onSessionEnded() {
        listener?.onSessionStopped()
    }

    override fun onReloadRequested() {
        refreshSession()
    }

    /**
     * A blank invitation id triggers a back press, and setup stops before any listener or load.
     */
    override fun onInitialize(savedInstanceState: Bundle?) {
        invitationId = arguments?.getString("key_test_invitation_id").orEmpty()
        testCycleId = arguments?.getString("key_test_cycle_id").orEmpty()
        if (invitationId.isBlank()) {
            activity?.onBackPressed()
            return
        }

        // Pull-to-refresh reloads with the current invitationId and the default language.
        binding.swipeRefreshContainer.setOnRefreshListener {
            refreshSession(invitationId)
        }
        binding.details.invitationAccessView.setAccessActionListener(this)
        setupRecyclerView(binding.details.testCardsRv, requireContext(), feedbackAdapter)
        // The swipe callback is attached to the same adapter that backs the list.
        feedbackAdapter?.let {
            ItemTouchHelper(FeedbackCardSwipeCallback(it)).attachToRecyclerView(binding.details.testCardsRv)
        }
        // Both report buttons share the submitInProgress guard, so while either request is
        // pending, neither sends another.
        binding.startReportButton.setOnClickListener {
            if (!submitInProgress) {
                submitInProgress = true
                viewModel.requestReportSubmission(
                    invitationData.testCycleId,
                    SubmitReportType.BUG_REPORT
                )
            }
        }
        binding.submitCustomReportBtn.setOnClickListener {
            if (!submitInProgress) {
                submitInProgress = true
                viewModel.requestReportSubmission(
                    invitationData.testCycleId,
                    SubmitReportType.CUSTOM_REPORT
                )
            }
        }
        binding.details.quitTestButton.setOnClickListener {
            viewModel.quitTest(invitationData)
        }
        // A tap on the background view sends the accept request for the loaded invitation.
        binding.background.setOnClickListener {
            viewModel.acceptInvitation(invitationData)
        }
        binding.cancelInvitation.setOnClickListener {
            viewModel.cancelInvitation(invitationData)
        }
        // Permissions are requested before the invitation is loaded.
        viewModel.logScreen("screen_test_overview")
        viewModel.loadPermissions(testCycleId)
        refreshSession()
    }

    /**
     * Any dialog already under the tag is removed in the same transaction that shows the new one,
     * so at most one unlock dialog is attached.
     */
    override fun showUnlockAccessDialog() {
        val dialog = UnlockAccessDialog()
        with(childFragmentManager.beginTransaction()) {
            val prev = childFragmentManager.findFragmentByTag("UnlockAccessDialog")
            if (prev != null) {
                remove(prev)
            }
            dialog.show(this, "UnlockAccessDialog")
        }
    }

    /**
     * Must be implemented by the parent fragment or host context; onAttach enforces it.
     */
    interface InvitationDetailsListener {
        fun onInvitationLoaded(invitation: TesterInvitationData)
        fun onCopyRequested(data: String, messageRes: Int)
        fun onInvitationAccepted()
        fun onSessionStopped()
        fun onDetailsBound(invitation: TesterInvitationData)
    }

    /**
     * Does nothing while testCycleId is blank. canCreateBug is read from the current permission
     * value and is false when permissions have not loaded yet.
     */
    override fun openFeatureDetails(featureId: String, featureTitle: String) {
        if (testCycleId.isNotBlank()) {
            val canCreateBug =
                viewModel.testPermission().value?.canCreateBug ?: false
            startActivityForResult(
                FeatureDetailsActivity.createIntent(
                    requireContext(),
                    testCycleId,
                    featureId,
                    featureTitle,
                    invitationData.status,
                    invitationData.testCycleStatus,
                    invitationData.hasAccess,
                    canCreateBug
                ),
                113
            )
        }
    }

    companion object {
        /**
         * The argument keys match the ones onInitialize reads.
         */
        fun newInstance(testInvitationId: String, testCycleId: String) = InvitationDetailsFragment().apply {
            arguments = Bundle().apply {
                putString("key_test_invitation_id", testInvitationId)
                putString("key_test_cycle_id", testCycleId)
            }
        }
    }

    /**
     * Reloads the invitation after the access view reports a change.
     */
    override fun onAccessRefreshed() {
        refreshSession()
    }
}
