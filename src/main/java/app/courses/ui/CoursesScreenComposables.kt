/*
 * Holds one composable lambda that draws a single-line, centered, medium-weight 18sp label from
 * the action_got_it string, for use in a RowScope slot.
 */
package app.courses.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import io.test.android.R

internal object CoursesScreenComposables {

    /**
     * Held as a val on an object, so every access gives back the same lambda instance.
     */
    val gotItButtonLambda: @Composable RowScope.() -> Unit = {
        GotItButton()
    }

    @Composable
    private fun RowScope.GotItButton() {
        // No color is set in the style, so Material Text falls back to the surrounding content
        // color; long text is cut to one line with an ellipsis.
        Text(
            text = stringResource(id = R.string.action_got_it),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Default,
                textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
