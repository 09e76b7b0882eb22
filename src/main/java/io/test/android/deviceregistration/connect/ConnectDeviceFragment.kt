/*
 * Registers one device: it shows the device passed in its arguments, loads the OS versions for
 * that device's operating system, and lists them narrowed by the typed text. The full list lives
 * in RegisterDeviceViewModel.osVersions. filter() hands that list and the current text to
 * OsVersionSearchViewModel, whose output feeds the adapter, so both a new load and each keystroke
 * run the same filter. Tapping a version asks the view model to connect, and a true connected
 * value finishes the host activity.
 */
package io.test.android.deviceregistration.connect

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.widget.doAfterTextChanged
import app.dialogs.PermissionBaseFragment
import app.osversion.OsVersionAdapter
import app.osversion.OsVersionSearchViewModel
import base.viewBinding
import io.test.android.R
import io.test.android.data.model.DevicesData
import io.test.android.databinding.FragmentConnectDeviceBinding
import org.koin.androidx.viewmodel.ext.android.viewModel as koinViewModel
import utils.setupRecyclerView
import viewmodel.RegisterDeviceViewModel

/** Connects the picked device: its card, its OS versions to filter, and a tapped version registers it. */
class ConnectDeviceFragment :
    PermissionBaseFragment<RegisterDeviceViewModel>(R.layout.fragment_connect_device, RegisterDeviceViewModel::class) {

    private val binding by viewBinding(FragmentConnectDeviceBinding::bind)
    private val searchViewModel: OsVersionSearchViewModel by koinViewModel()
    private val adapter = OsVersionAdapter()
    private val device by lazy {
        // Falls back to an empty DevicesData when there are no arguments or no "key_device_data"
        // parcelable; the search screen passes the device under that key.
        arguments?.let { BundleCompat.getParcelable(it, "key_device_data", DevicesData::class.java) } ?: DevicesData()
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.deviceItem.bind(device, isProductionDevice = true)
        binding.osVersionsRV.setupRecyclerView(context, adapter)
        adapter.setOnItemClickListener { viewModel.connect(device, it) }
        binding.osVersionInput.doAfterTextChanged { filter() }
        searchViewModel.osVersions.observe(viewLifecycleOwner, adapter::setOsVersions)
    }

    override fun bindViewModel(viewModel: RegisterDeviceViewModel) {
        viewModel.osVersions.observe(viewLifecycleOwner) { filter() }
        viewModel.connected.observe(viewLifecycleOwner) { if (it) requireActivity().finish() }
        viewModel.loadOsVersions(device.requirement.operatingSystem.key)
    }

    private fun filter() =
        searchViewModel.filterOsVersions(binding.osVersionInput.text.toString(), viewModel.osVersions.value.orEmpty())
}
