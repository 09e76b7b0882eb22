/*
 * Hosts the device registration navigation flow and picks its entry screen from the launching
 * intent. createIntent attaches optional device data. With that data the flow starts at the
 * connect screen, and without it at device matching. onCreateContent builds the graph and
 * registers the activity as a destination listener, which onDestroy removes. The toolbar title
 * follows each destination's label.
 */
package io.test.android.deviceregistration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment

import base.BaseActivity

import io.test.android.databinding.RegisterDeviceBinding

import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.DevicesData

import viewmodel.RegisterDeviceViewModel

class RegisterDeviceActivity : BaseActivity<RegisterDeviceViewModel>(RegisterDeviceViewModel::class),
    NavController.OnDestinationChangedListener {

    override val binding: RegisterDeviceBinding by lazy(LazyThreadSafetyMode.NONE) {
        RegisterDeviceBinding.inflate(layoutInflater)
    }

    private lateinit var navController: NavController
    private var hasDeviceData = false

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // Only the key's presence matters. It is set before setGraph because setGraph moves to the
        // start destination and fires onDestinationChanged, which reads this flag.
        hasDeviceData = intent.extras?.containsKey("key_device_data") == true
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.deviceRegistrationContainer) as NavHostFragment
        navController = navHostFragment.navController
        navController.addOnDestinationChangedListener(this)
        val graph = navController.navInflater.inflate(R.navigation.device_registration_navigation)
        graph.setStartDestination(if (hasDeviceData) R.id.connectDevice else R.id.matchingDevices)
        // The intent extras become the start destination's arguments, so the connect screen
        // receives the device data.
        navController.setGraph(graph, intent.extras)
        binding.toolbar.backButton.setOnClickListener(::onNavigateUpClicked)
    }

    override fun onDestroy() {
        // navController is set only in onCreateContent; the check avoids an exception if the
        // activity is destroyed before that ran.
        if (::navController.isInitialized) navController.removeOnDestinationChangedListener(this)
        super.onDestroy()
    }

    // On the start destination, leaving closes the whole flow, so ask first.
    private fun onNavigateUpClicked(view: View) {
        val currentDestination = navController.currentDestination
        if (currentDestination != null) {
            // For example, when the activity is opened with device data, pressing back on
            // connectDevice shows the dialog, while any deeper screen just goes back.
            when (navController.graph.startDestinationId) {
                currentDestination.id -> showLeaveConfirmationDialog()
                else -> onBackPressed()
            }
        } else {
            onBackPressed()
        }
    }

    private fun showLeaveConfirmationDialog() {
        showDialog(
            headerRes = R.string.title_dialog_leave_page_editing,
            messageRes = R.string.message_dialog_leave_page_editing,
            positiveRes = R.string.action_leave_page,
            negativeRes = R.string.action_stay,
            type = ContentDialogType.CONFIRMATION,
            positiveAction = { finish() }
        )
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // When editing an existing device, the connect screen's label text is matched against the
        // connect title and swapped for the edit title; every other destination shows its own
        // label.
        binding.toolbar.titleText.text = if (hasDeviceData && destination.label == getString(
                R.string.title_connect_device
            )
        ) getString(R.string.title_edit_device) else destination.label
    }

    companion object {
        fun createIntent(context: Context, deviceData: DevicesData? = null): Intent {
            return Intent(context, RegisterDeviceActivity::class.java).apply {
                deviceData?.let {
                    putExtra("key_device_data", it)
                    // The update-state flag is only added together with device data. Without data
                    // the intent has no extras, so the flow opens at matchingDevices.
                    putExtra("key_device_update_state_data", true)
                }
            }
        }
    }
}
