/*
 * Searches device models: every text change in the search box goes to
 * DeviceSearchViewModel.search, and each results list is mapped into DevicesData rows for the
 * adapter. Tapping a row navigates with the device under "key_device_data", which the connect
 * screen reads, and an update-state flag of false. The progress bar follows the view model's
 * loading state.
 */
package io.test.android.deviceregistration.search

import adapters.DevicesAdapter
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import app.devices.DeviceSearchViewModel
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import io.test.android.R
import io.test.android.data.model.BrowserData
import io.test.android.data.model.DevicesData
import io.test.android.data.model.RequirementData
import io.test.android.databinding.FragmentDeviceSearchBinding
import utils.setupRecyclerView

/** Searches device models as the query is typed; a picked model goes on to the connect screen. */
class DeviceSearchFragment :
    PermissionBaseFragment<DeviceSearchViewModel>(R.layout.fragment_device_search, DeviceSearchViewModel::class) {

    private val binding by viewBinding(FragmentDeviceSearchBinding::bind)
    private val adapter = DevicesAdapter()

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.devicesRV.setupRecyclerView(context, adapter)
        adapter.setOnItemClick {
            findNavController().navigate(R.id.actionSelectDevice, bundleOf("key_device_data" to it, "key_device_update_state_data" to false))
        }
        binding.searchInput.doAfterTextChanged { viewModel.search(it?.toString().orEmpty()) }
    }

    override fun bindViewModel(viewModel: DeviceSearchViewModel) {
        viewModel.loadingState.observe(viewLifecycleOwner) { binding.progress.isVisible = it }
        // Missing ids and names become empty strings and browser names are lowercased; a result
        // with a null browser list gives a device with no browsers.
        viewModel.results.observe(viewLifecycleOwner) { devices ->
            adapter.submitList(devices.map { device ->
                DevicesData(RequirementData(
                    deviceId = device.id.orEmpty(),
                    device = RequirementData.Item(device.name.orEmpty()),
                    browsers = device.browsers.orEmpty().map { BrowserData(it.id.orEmpty(), it.name.orEmpty().lowercase()) },
                ))
            })
        }
        // Runs the empty-query search only when no results exist yet, so a view model that already
        // holds results keeps them when the view is recreated.
        if (viewModel.results.value == null) viewModel.search("")
    }
}
