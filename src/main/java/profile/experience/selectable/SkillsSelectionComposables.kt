/*
 * Small Compose pieces for the selection screen's top bar: a search icon tinted with the hint text
 * colour, a search bar content slot and a bold "done" label.
 */
package profile.experience.selectable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.theme.HintTextColor as SearchIconTint
import io.test.android.R

object SkillsSelectionComposables {

    @Composable
    fun buildSearchIcon() {
        // contentDescription is null, so accessibility services treat this icon as decoration and
        // skip it.
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            tint = SearchIconTint,
        )
    }

    @Composable
    fun ColumnScope.buildSearchBarContent() {

    }

    /**
     * The RowScope receiver means this can only be called inside a Row content lambda.
     */
    @Composable
    fun RowScope.buildDoneButton() {
        Text(
            text = stringResource(R.string.action_done),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
        )
    }
}
