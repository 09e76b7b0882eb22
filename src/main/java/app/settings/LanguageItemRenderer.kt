/*
 * Renders one row of a lazy language list. Given the row index, it shows the language at that
 * index and passes the delete callback through unchanged. The index must lie within languages.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.test.android.data.model.LanguageFieldData

internal class LanguageItemRenderer(
    private val languages: List<LanguageFieldData>,
    private val onDelete: (LanguageFieldData) -> Unit,
) : LazyItemScope.(Int, androidx.compose.runtime.Composer, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: androidx.compose.runtime.Composer,
        changedFlags: Int,
    ) {
        LanguageSettingFieldView(
            languageFieldData = languages[index],
            onDelete = onDelete,
        )
    }
}
