package app.singletask.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import E0.BottomSheetDefaults
import E0.Text
import E1.TextStyle
import I1.FontFamilies
import I1.FontWeight
import theme.AppColors
import i0.RowScope
import io.test.android.R
import z1.stringResource

// Composable content lambdas used by the single-task root fragment.
object RootFragmentComposables {
    /**
     * Takes no parameters, unlike the label lambdas below; only the drag handle colour comes from
     * the app theme.
     */
    val plainLambda = @Composable {
        BottomSheetDefaults.DragHandle(
            color = AppColors.dragHandleColor(),
        )
    }

    /**
     * The RowScope parameter is never read; it fixes the lambda type as (RowScope) -> Unit. All
     * four labels repeat the same 18sp style, so a change to one must be copied to keep them
     * matching.
     */
    val rejectInvitationLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_reject_invitation),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.p.d(),
                fontFamily = FontFamilies.b.d()
            )
        )
    }

    val acceptInvitationLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_accept_invitation),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.p.d(),
                fontFamily = FontFamilies.b.d()
            )
        )
    }

    val rejectTaskLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_reject_task),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.p.d(),
                fontFamily = FontFamilies.b.d()
            )
        )
    }

    val startTaskLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_start_task),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.p.d(),
                fontFamily = FontFamilies.b.d()
            )
        )
    }
}
