/*
 * The kinds of content dialog; ContentInfoData.icon carries one to pick the dialog's style.
 */
package io.test.android.data.model

enum class ContentDialogType {
    INFO,
    CONFIRMATION,
    WARNING
}
