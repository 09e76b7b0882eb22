package io.test.android.data.model

/** A feature the "what's new" announcement can present; featureName is its analytics name. */
enum class FeatureIncrementType(val featureName: String) {
    PROMO_NATIVE_ATTACHMENT_PICKER("native_attachment_picker")
}
