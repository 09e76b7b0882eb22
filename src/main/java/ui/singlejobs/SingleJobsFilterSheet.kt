/*
 * Bottom sheet for choosing how the single jobs list is filtered, sharing the activity's
 * SingleJobsViewModel. Each time filterOptions emits, it rebuilds the radio buttons and checkboxes
 * and pre-checks them from the filters applied now. On apply it builds a SelectedSingleJobsFilters
 * from the tags of the checked views, hands it to applyFilters and closes.
 */
package ui.singlejobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.test.android.data.model.SelectedSingleJobsFilters
import io.test.android.data.model.SingleJobsFilterSortByData
import io.test.android.data.model.SingleJobsFilterTaskTypeData
import io.test.android.databinding.SheetSingleJobsFilterBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * The single jobs filter: one sort order and any task types, starting from the filters applied now.
 * Apply hands the choice to the list's view model.
 */
class SingleJobsFilterSheet : BottomSheetDialogFragment() {
    private val viewModel: SingleJobsViewModel by activityViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SheetSingleJobsFilterBinding.inflate(inflater, container, false)
        // Both groups are cleared first, so a new emission replaces the buttons instead of adding
        // to them. The apply listener is set again on each emission, so it reads the current
        // views.
        viewModel.filterOptions.observe(viewLifecycleOwner) { options ->
            val applied = viewModel.filters.value
            binding.sortGroup.removeAllViews()
            options.sortBy.forEach { sort ->
                binding.sortGroup.addView(RadioButton(context).apply {
                    id = View.generateViewId()
                    text = sort.name
                    tag = sort
                    // Without an applied filter the first sort order is chosen.
                    isChecked = sort.key == (applied?.singleJobsFilterSortByData ?: options.sortBy.first()).key
                })
            }
            binding.taskTypes.removeAllViews()
            options.taskTypes.forEach { type ->
                binding.taskTypes.addView(CheckBox(context).apply {
                    text = type.name
                    tag = type
                    // A task type is checked only when its key matches one already applied. With
                    // no applied filter, none is checked.
                    isChecked = applied?.singleJobsFilterTaskTypeData.orEmpty().any { it.key == type.key }
                })
            }
            binding.applyButton.setOnClickListener {
                // The sort order is read back from the checked button's tag. With nothing checked
                // the id is -1, findViewById finds no view, and the sort passed on is null.
                val sort = binding.sortGroup.findViewById<RadioButton>(binding.sortGroup.checkedRadioButtonId)?.tag
                val types = (0 until binding.taskTypes.childCount).map { binding.taskTypes.getChildAt(it) as CheckBox }
                    .filter { it.isChecked }.map { it.tag as SingleJobsFilterTaskTypeData }
                viewModel.applyFilters(
                    SelectedSingleJobsFilters(sort as? SingleJobsFilterSortByData, types.toMutableList())
                )
                dismiss()
            }
        }
        return binding.root
    }

    companion object {
        fun newInstance() = SingleJobsFilterSheet()
    }
}
