/*
 * Shows the devices supplied by RegisteredDevicesViewModel, either as a list or as an empty-state
 * panel. onInitialize wires the RecyclerView and the search button. bindViewModel observes
 * loadingState and devices on the view lifecycle and then calls load(). Each devices update
 * switches visibility between the empty state and devicesGroup. A search click or a tap on a
 * device navigates to another destination.
 */
package io.test.android.deviceregistration.registereddevices

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import adapters.DevicesAdapter
import utils.setupRecyclerView
import io.test.android.R
import io.test.android.data.model.DevicesData
import io.test.android.databinding.FragmentConnectedDevicesBinding
import viewmodels.RegisteredDevicesViewModel

class RegisteredDevicesFragment :
    PermissionBaseFragment<RegisteredDevicesViewModel>(R.layout.fragment_connected_devices, RegisteredDevicesViewModel::class) {

    private val binding by viewBinding(FragmentConnectedDevicesBinding::bind)

    // Outlives the view (going back from the search makes a new one), so its ids are set once.
    private val adapter = DevicesAdapter().apply { setStableIds(true) }

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.devicesRV.setupRecyclerView(context, adapter)
        setupListeners()
    }

    override fun bindViewModel(viewModel: RegisteredDevicesViewModel) {
        viewModel.apply {
            loadingState.observe(viewLifecycleOwner, ::updateProgress)
            devices.observe(viewLifecycleOwner, ::handleDevicesUpdate)
            // Runs after both observers are attached, so the loading flag and the list that load()
            // produces reach updateProgress and handleDevicesUpdate.
            viewModel.load()
        }
    }

    override fun onDestroyView() {
        // The adapter field lives longer than the view, so it is detached here to stop it
        // referencing the destroyed RecyclerView.
        binding.devicesRV.adapter = null
        super.onDestroyView()
    }

    /**
     * An empty list shows only the empty-state panel. A non-empty list sets the title text first
     * and then submits the list.
     */
    private fun handleDevicesUpdate(devices: List<DevicesData>) {
        if (devices.isEmpty()) {
            showEmptyState()
        } else {
            updateEmptyMessage(devices)
            showDevices(devices)
        }
    }

    private fun updateProgress(isLoading: Boolean) {
        binding.progress.isVisible = isLoading

    }

    /**
     * The parameter is nullable, but the only caller passes a non-null list, so the let block
     * always runs.
     */
    private fun showDevices(devices: List<DevicesData>?) {
        devices?.let { 
            binding.emptyState.root.isVisible = false
            binding.devicesGroup.isVisible = true
            adapter.submitList(it)
        }
        // The click handler is set again on every non-empty update, and each call replaces the
        // previous one.
        adapter.setOnItemClick {
            navigateToMatchingDevice(it)
        }
    }

    private fun showEmptyState() {
        binding.emptyState.root.isVisible = true
        binding.emptyState.titleTV.text = getString(R.string.label_no_suggested_devices_found)
        binding.emptyState.descriptionTV.text =
            getString(R.string.description_no_suggested_devices_found)
        binding.devicesGroup.isVisible = false

    }


    private fun updateEmptyMessage(devices: List<DevicesData>) {
        // The list is shown even when no device has browsers. For example, two devices that both
        // have empty browser lists leave availableDevices empty, and the title becomes
        // label_cant_find_device_in_profile.
        val availableDevices = devices.filter { it.requirement.browsers.isNotEmpty() }

        if (availableDevices.isEmpty()) {
            binding.devicesTitleTV.text = getString(R.string.label_cant_find_device_in_profile)
        } else {
            binding.devicesTitleTV.text = getString(R.string.title_founded_devices)
        }
    }

    private fun setupListeners() {
        binding.searchDeviceButton.setOnClickListener(::onSearchClick)
    }

    private fun onSearchClick(view: View) {
        findNavController().navigate(
            resId = R.id.actionSearchDevice
        )
    }


    /**
     * The tapped device is passed under key_device_data, with key_device_update_state_data always
     * false from this screen.
     */
    private fun navigateToMatchingDevice(device: DevicesData) {
        findNavController().navigate(
            resId = R.id.actionSelectMatchingDevice,
            args = bundleOf(
                "key_device_data" to device,
                "key_device_update_state_data" to false
            )
        )
    }

}
