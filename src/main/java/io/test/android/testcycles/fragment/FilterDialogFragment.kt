/*
 * Builds the filter controls in code from a FilterData in the arguments: one checkbox per feature
 * and per type, and one radio group each for owner, reproduction availability and order, each
 * preset from the current filter. Every control keeps its OptionData in its tag, so Apply rebuilds
 * a BugListFilter from the tags of the checked controls. The BugListViewModel is scoped to the
 * activity, so the bug list behind the sheet receives the filter that is applied.
 */
package io.test.android.testcycles.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.test.android.R
import io.test.android.data.model.BugListFilter
import io.test.android.data.model.BugReproductionAvailable
import io.test.android.data.model.BugsOrder
import io.test.android.data.model.BugsOwner
import io.test.android.data.model.FilterData
import io.test.android.data.model.OptionData
import io.test.android.databinding.DialogBugFilterBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import session.BugListViewModel

/**
 * The bug list's filter: features and severities to tick, whose bugs, which reports and the order.
 * Apply sets it on the list's view model (shared through the activity), Reset takes it off.
 */
class FilterDialogFragment : BottomSheetDialogFragment() {
    private val viewModel: BugListViewModel by activityViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogBugFilterBinding.inflate(inflater, container, false)
        // Without filter data the sheet opens with no features or types and only the default
        // options below.
        val data = BundleCompat.getParcelable(requireArguments(), KEY_FILTER_DATA, FilterData::class.java) ?: FilterData()
        val filter = data.filter
        // The two order choices are fixed here, while the owner and availability choices come from
        // the data.
        val orders = listOf(OptionData(BugsOrder.NEWEST.value, getString(R.string.newest_reports)), OptionData(BugsOrder.OLDEST.value, getString(R.string.oldest_reports)))
        // Empty owner or availability lists fall back to a single all option, so every radio group
        // has at least one button for selected() to read.
        val owners = data.owners.ifEmpty { listOf(OptionData(BugsOwner.ALL.value, getString(R.string.all_bugs))) }
        val availability = data.availability.ifEmpty { listOf(OptionData(BugReproductionAvailable.ALL_REPORTS.value.toString(), getString(R.string.label_all_reports))) }
        with(binding) {
            // A box is ticked when the current filter holds an option with the same key; a null
            // filter ticks none.
            data.features.forEach { featuresContainer.addCheck(it, filter?.features.orEmpty()) }
            data.types.forEach { typesContainer.addCheck(it, filter?.types.orEmpty()) }
            // Without a current choice, the all-bugs, all-reports and newest options are
            // preselected.
            ownersGroup.addRadios(owners, filter?.owner?.key ?: BugsOwner.ALL.value)
            availabilityGroup.addRadios(availability, filter?.availableForReproduction?.key ?: BugReproductionAvailable.ALL_REPORTS.value.toString())
            orderGroup.addRadios(orders, filter?.order?.key ?: BugsOrder.NEWEST.value)
            applyBtn.setOnClickListener {
                // Unticked features or types yield empty lists.
                viewModel.applyFilter(BugListFilter(featuresContainer.checked(), typesContainer.checked(),
                    orderGroup.selected(), ownersGroup.selected(), availabilityGroup.selected()))
                dismiss()
            }
            resetBtn.setOnClickListener {
                // Null removes the filter entirely, which differs from applying a filter with
                // every option unticked.
                viewModel.applyFilter(null)
                dismiss()
            }
        }
        return binding.root
    }

    /**
     * Options match by key, so an option counts as chosen even if its name differs from the stored
     * one.
     */
    private fun LinearLayout.addCheck(option: OptionData, chosen: List<OptionData>) =
        addView(CheckBox(context).apply { text = option.name; tag = option; isChecked = chosen.any { it.key == option.key } })

    /**
     * Every child must be a CheckBox added by addCheck, because each child is cast to CheckBox.
     */
    private fun LinearLayout.checked() =
        (0 until childCount).map { getChildAt(it) as CheckBox }.filter { it.isChecked }.map { it.tag as OptionData }.toMutableList()

    private fun RadioGroup.addRadios(options: List<OptionData>, selectedKey: String) = options.forEach { option ->
        addView(RadioButton(context).apply { id = View.generateViewId(); text = option.name; tag = option })
        // The first button is checked when nothing is checked yet, and a later button whose key
        // matches moves the check to itself. With options a, b and c and key b, a is checked first
        // and then b; a key matching none leaves the first button checked.
        if (option.key == selectedKey || checkedRadioButtonId == View.NO_ID) check(getChildAt(childCount - 1).id)
    }

    /**
     * Relies on addRadios having checked a button; in an empty group checkedRadioButtonId is NO_ID
     * and the !! throws.
     */
    private fun RadioGroup.selected() = findViewById<View>(checkedRadioButtonId)!!.tag as OptionData

    companion object {
        private const val KEY_FILTER_DATA = "key_filter_data"

        fun newInstance(filterData: FilterData) = FilterDialogFragment().apply { arguments = bundleOf(KEY_FILTER_DATA to filterData) }
    }
}
