/*
 * Holds five composable lambdas as fields of a singleton object, so each one is created once and
 * the same instance is reused wherever it is passed as slot content. The first draws a
 * bottom-sheet drag handle in the theme's drag-handle color. The other four take a RowScope
 * argument and each shows a single label from a string resource. All four labels use the same
 * bold, 18sp, default-font style.
 */
package app.singletask.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.ui.theme.AppColors
import androidx.compose.foundation.layout.RowScope
import io.test.android.R
import androidx.compose.ui.res.stringResource

// Composable content lambdas used by the single-task root fragment.
object RootFragmentComposables {
    /**
     * The opt-in is required because this Material3 drag handle API is experimental; only the
     * color is overridden, so the handle's other defaults stay as they are.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    val plainLambda = @Composable {
        BottomSheetDefaults.DragHandle(
            color = AppColors.dragHandleColor(),
        )
    }

    /**
     * Each label builds its own identical TextStyle, so a change to size, weight or family must be
     * made in all four lambdas. stringResource is resolved during composition, so the text follows
     * the current configuration's language.
     */
    val rejectInvitationLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_reject_invitation),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default
            )
        )
    }

    /**
     * Same style as the reject label; only the string resource differs.
     */
    val acceptInvitationLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_accept_invitation),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default
            )
        )
    }

    /**
     * Same style as the other labels, with the reject-task string.
     */
    val rejectTaskLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_reject_task),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default
            )
        )
    }

    /**
     * Same style as the other labels, with the start-task string.
     */
    val startTaskLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_start_task),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default
            )
        )
    }
}
