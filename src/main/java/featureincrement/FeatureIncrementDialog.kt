/*
 * Presents an announcement from the FeatureIncrementData list that newInstance stores in the
 * arguments. The features getter reads that list back on each access and yields an empty list when
 * it is absent. onCreateView inflates one card per feature, and the callbacks go to the parent
 * fragment cast to Listener. Every way of closing reaches onDismiss, which tells the parent, cast
 * to AnnouncementListener, that the announcements were seen; a parent that implements neither
 * interface hears nothing.
 */
package featureincrement

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import announcement.AnnouncementListener
import io.test.android.data.model.FeatureIncrementData
import io.test.android.data.model.FeatureIncrementType
import io.test.android.databinding.DialogFeatureIncrementBinding
import io.test.android.databinding.ItemFeatureIncrementBinding

/**
 * The "what's new" announcement: one card per feature. A card's button selects its feature, the
 * close button dismisses them all; either way the parent fragment hears that the announcement was
 * seen.
 */
class FeatureIncrementDialog : DialogFragment() {

    interface Listener {
        fun onFeatureSelected(featureType: FeatureIncrementType)

        fun onFeatureDismissed(featureType: FeatureIncrementType)
    }

    private val features: List<FeatureIncrementData>
        get() = BundleCompat.getParcelableArrayList(requireArguments(), KEY_FEATURES, FeatureIncrementData::class.java)
            .orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogFeatureIncrementBinding.inflate(inflater, container, false)
        for (feature in features) {
            // Passing true attaches each card straight to binding.features; the returned binding
            // is used only to fill the card in.
            val card = ItemFeatureIncrementBinding.inflate(inflater, binding.features, true)
            card.icon.setImageResource(feature.iconResId)
            card.title.text = feature.title
            card.subtitle.text = feature.subtitle
            card.ctaButton.text = feature.cta
            card.ctaButton.setOnClickListener {
                (parentFragment as? Listener)?.onFeatureSelected(feature.type)
                dismiss()
            }
        }
        binding.closeButton.setOnClickListener {
            // Close reports every listed feature, so three cards give three onFeatureDismissed
            // calls before the dialog is dismissed.
            features.forEach { (parentFragment as? Listener)?.onFeatureDismissed(it.type) }
            dismiss()
        }
        return binding.root
    }

    /**
     * Reached through the card buttons, the close button and any other dismissal, so the seen
     * notice does not depend on which path closed the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        (parentFragment as? AnnouncementListener)?.onAnnouncementsSeen()
        super.onDismiss(dialog)
    }

    companion object {
        private const val KEY_FEATURES = "key_features"

        fun newInstance(features: List<FeatureIncrementData>) = FeatureIncrementDialog().apply {
            // The list is copied into an ArrayList, the type bundleOf stores as a parcelable list
            // and that BundleCompat.getParcelableArrayList reads back.
            arguments = bundleOf(KEY_FEATURES to ArrayList(features))
        }
    }
}
