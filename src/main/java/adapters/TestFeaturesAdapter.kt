package adapters

import io.test.android.data.model.TestFeatureData

/** A cycle's features; a tap opens the feature, unless the invitation is still pending. */
class TestFeaturesAdapter(
    items: ArrayList<TestFeatureData>,
    isPending: Boolean,
    showAttachments: Boolean,
    listener: Listener
) : TextRowAdapter({ items.size }, { view, i -> view.text = items[i].title },
    { i -> if (!isPending) listener.openFeatureDetails(items[i].id, items[i].title) }) {

    interface Listener {
        fun openFeatureDetails(featureId: String, featureTitle: String)
        fun showAttachmentsInfo() {}
    }
}
