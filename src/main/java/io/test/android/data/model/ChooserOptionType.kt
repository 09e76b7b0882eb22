/*
 * Names what a chooser offers: devices, reasons to reject, or reasons to quit.
 */
package io.test.android.data.model

enum class ChooserOptionType {
    DEVICES,
    REJECT_REASONS,
    QUIT_REASONS
}
