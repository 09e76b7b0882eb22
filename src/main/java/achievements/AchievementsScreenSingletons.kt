/*
 * Supplies the label for a "got it" button: the text comes from a string resource and is drawn
 * bold, centered and on a single line that ends in an ellipsis when it is too long.
 */
package achievements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import io.test.android.R

object AchievementsScreenSingletons {
    @Composable
    fun gotItLabel(buttonScope: RowScope) {
        val gotItText = stringResource(R.string.action_got_it)
        Text(
            text = gotItText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                fontSize = 18.sp, fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif, textAlign = TextAlign.Center
            ),
        )
    }
}
