package io.test.android.login.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner
import base.viewBinding
import io.test.android.R
import io.test.android.databinding.FragmentTitleListBinding
import kotlin.reflect.KClass

/** Shows its view model's titles as a list, or emptyMessage once a load gives none. */
abstract class TitleListFragment<VM : TitleListViewModel>(
    viewModelClass: KClass<VM>,
    @StringRes private val emptyMessage: Int
) : PermissionBaseFragment<VM>(R.layout.fragment_title_list, viewModelClass, ViewModelOwner.SELF) {

    private val binding by viewBinding(FragmentTitleListBinding::bind)

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.emptyText.setText(emptyMessage)
        binding.titleList.setOnItemClickListener { _, _, position, _ -> onTitleClicked(position) }
    }

    /** Loads each time the page is shown (again), so it lists what is current. */
    override fun onResume() {
        super.onResume()
        viewModel.load()
    }

    /** A tap on the title at position; nothing by default. */
    protected open fun onTitleClicked(position: Int) = Unit

    override fun bindViewModel(viewModel: VM) {
        viewModel.titles.observe(viewLifecycleOwner) { titles ->
            binding.titleList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, titles)
            binding.titleList.emptyView = binding.emptyText
        }
    }
}
