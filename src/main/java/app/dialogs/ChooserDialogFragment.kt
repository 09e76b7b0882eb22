/*
 * Dialog that shows one ChooserInfo read from its arguments: a logo, company name and title above
 * a list of options from ChooserAdapter, with an action button colored by option type. The
 * callback is the parent fragment if it implements ChooserCallback, else the host context.
 * Confirming reports the selected option and suppresses the dismissal callback for that one
 * dismissal. Any other dismissal, such as the close button, reports onDismissed with the info's
 * id.
 */
package app.dialogs

import coil.Coil
import coil.request.ImageRequest
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import io.test.android.databinding.ChooserBinding
import io.test.android.R
import io.test.android.data.model.ChooserInfo
import io.test.android.data.model.ChooserOptionType
import utils.DisplayUtils

class ChooserDialogFragment : DialogFragment() {

    companion object {
        private const val KEY_CHOOSER_INFO = "KEY_CHOOSER_INFO"

        /**
         * The info travels as a Parcelable argument so it is restored with the fragment after
         * recreation.
         */
        fun newInstance(chooserInfo: ChooserInfo): ChooserDialogFragment =
            ChooserDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_CHOOSER_INFO, chooserInfo) }
            }
    }

    interface ChooserCallback {
        fun onOptionSelected(optionId: String, selectedId: String, optionType: ChooserOptionType)
        fun onDismissed(identifier: String)
    }

    private lateinit var binding: ChooserBinding
    private var listener: ChooserCallback? = null
    private lateinit var adapter: ChooserAdapter
    private var chooserInfo: ChooserInfo? = null
    /**
     * Cleared just before a confirmed dismiss so onDismiss skips onDismissed once; onDismiss sets
     * it back to true.
     */
    private var notifyOnDismiss: Boolean = true

    private fun getBinding(): ChooserBinding = binding

    private fun loadCompanyLogo(logoUrl: String, categoryIconName: String) {
        // A blank URL, empty or whitespace only, falls back to a gray-tinted local drawable named
        // categoryIconName; a real URL clears the tint so the remote logo keeps its colors. Coil
        // loads either one asynchronously into the view.
        if (logoUrl.isBlank()) {
            binding.companyLogo.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.Gray)
            )
            binding.companyLogo.apply {
                Coil
                    .imageLoader(context)
                    .enqueue(
                        ImageRequest
                            .Builder(context)
                            .data(DisplayUtils.getDrawableByName(requireContext(), categoryIconName))
                            .target(this)
                            .build()
                    )
            }
            return
        }

        binding.companyLogo.imageTintList = null
        binding.companyLogo.apply {
            Coil
                .imageLoader(context)
                .enqueue(
                    ImageRequest
                        .Builder(context)
                        .data(logoUrl)
                        .target(this)
                        .build()
                )
        }
    }

    private fun onCloseClick() = dismiss()

    private fun onOptionConfirmed(info: ChooserInfo) {
        listener?.onOptionSelected(
            optionId = info.id,
            selectedId = adapter.selectedOptionId(),
            optionType = info.optionType
        )
        notifyOnDismiss = false
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity; with neither implementing
        // ChooserCallback, listener stays null and the callbacks are skipped.
        listener = (parentFragment as? ChooserCallback)
            ?: (context as? ChooserCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChooserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // With no ChooserInfo no callback is sent. Trace: confirming sets notifyOnDismiss to
        // false, so this pass resets it to true without calling onDismissed.
        val identifier = chooserInfo?.id
        if (identifier != null) {
            if (notifyOnDismiss) {
                listener?.onDismissed(identifier)
            } else {
                notifyOnDismiss = true
            }
        }

        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().closeButton.setOnClickListener { onCloseClick() }

        chooserInfo = arguments?.getParcelable(KEY_CHOOSER_INFO)

        with(chooserInfo) {
            // Without info the rest of setup is skipped, though the close button is already wired.
            if (this == null) return@with

            // Used as an expression, so this when must cover every ChooserOptionType; a new type
            // needs a color here.
            val bgColorRes = when (optionType) {
                ChooserOptionType.DEVICES -> R.color.Green
                ChooserOptionType.REJECT_REASONS -> R.color.Red
                ChooserOptionType.QUIT_REASONS -> R.color.colorPrimaryBlue
            }

            getBinding().actionButton.background = DisplayUtils.getBackgroundDrawable(
                context = requireContext(),
                colorRes = bgColorRes
            )

            getBinding().contentContainer.clipToOutline = true
            // this is the non-null ChooserInfo, captured for the click.
            getBinding().actionButton.setOnClickListener { onOptionConfirmed(this) }

            loadCompanyLogo(logoUrl, categoryIconName)

            getBinding().companyName.text = companyName
            getBinding().testTitle.text = testTitle

            // Zero means unset, leaving the layout's text.
            if (optionsTitle != 0) getBinding().optionsTitle.setText(optionsTitle)
            if (actionText != 0) getBinding().actionButton.setText(actionText)

            adapter = ChooserAdapter(
                chooserOptions = options,
                optionType = optionType,
                listenerAdapter = object : ChooserAdapter.Listener {
                    // Any change of selection enables the action button; nothing here disables it
                    // again.
                    override fun onSelectionChanged() {
                        getBinding().actionButton.isEnabled = true
                    }
                }
            )

            getBinding().optionsList.apply {
                layoutManager = LinearLayoutManager(requireContext())
                // Qualified because inside apply a bare adapter would be the RecyclerView's own
                // property.
                adapter = this@ChooserDialogFragment.adapter
            }
        }
    }
}
