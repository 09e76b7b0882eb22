/*
 * Keeps two composable lambdas as object-level values, so each is created once and the same
 * instance is returned on every access. One adds blank space to a lazy list and the other draws a
 * text label inside a row.
 */
package composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.test.android.R

/**
 * Composable lambdas used by TestFeedbackDetailsScreen, held as singletons.
 */
object FeedbackDetailsSingletons {
    /**
     * Emits only a 160 dp tall empty gap as a list item.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(160.dp))
    }

    /**
     * Resolves the label string during composition, so it follows the current resource
     * configuration.
     */
    val labelLambda: @Composable RowScope.() -> Unit = {
        val editLabel = stringResource(R.string.label_edit_feedback)
        Text(
            text = editLabel,
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default
        )
    }
}
