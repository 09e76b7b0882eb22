/*
 * Holds composable lambdas for the single-task view as fields of one object, so each one is
 * created once and can be passed as slot content. Lambdas with a RowScope argument fill row-shaped
 * slots with a label, and one of them puts an icon before its label. Lambdas with a LazyItemScope
 * argument are fixed-height blank items for a lazy list. The one lambda without an argument draws
 * a hint text. All text styling comes from accessors on theme helper objects, and these are called
 * at composition time.
 */
package app.singletask.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import E0.Icon
import E0.Text
import E1.TextStyle
import I1.FontFamilies
import I1.FontStyle
import I1.FontWeight
import P1.TextAlignment
import theme.AppColors
import i0.RowScope
import i0.Spacer
import io.test.android.R
import k0.LazyItemScope
import z1.painterResource
import z1.stringResource

// Composable content lambdas used by the single-task view.
object SingleTaskViewComposables {
    /**
     * The icon has a null content description, so accessibility services skip it and read only the
     * label. It is 16dp square with 8dp end padding, and because it is emitted before the Text it
     * appears to the label's left in a left-to-right row.
     */
    val unableToProceedLambda = @Composable { container: RowScope ->
        Icon(
            painter = painterResource(R.drawable.ic_cannot_test),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 8.dp)
                .size(16.dp),
        )

        // Size, weight and family are passed as separate arguments rather than as a TextStyle;
        // this label is 14sp, smaller than the 18sp action labels below.
        Text(
            text = stringResource(id = R.string.action_unable_to_proceed_with_external_resource),
            fontSize = 14.sp,
            fontWeight = FontWeight.p.d(),
            fontFamily = FontFamilies.b.d()
        )
    }

    /**
     * Unlike the other lambdas it takes no argument. Weight, font style, family, the theme's hint
     * color and alignment are all bundled into a single TextStyle.
     */
    val describeIssueHintLambda = @Composable {
        Text(
            text = stringResource(id = R.string.hint_describe_the_issue_you_encountered),
            style = TextStyle(
                fontWeight = FontWeight.p.c(),
                fontSize = 14.sp,
                fontStyle = FontStyle.b.a(),
                fontFamily = FontFamilies.b.d(),
                color = AppColors.hintTextColor(),
                textAlign = TextAlignment.b.f(),
            )
        )
    }

    /**
     * Uses the same 18sp size, weight accessor and family accessor as the external-page label, so
     * changing one usually means changing both.
     */
    val submitLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_submit),
            fontSize = 18.sp,
            fontWeight = FontWeight.p.d(),
            fontFamily = FontFamilies.b.d()
        )
    }

    /**
     * Each use inserts a blank list item 60dp tall.
     */
    val spacerItemLambda60 = @Composable { container: LazyItemScope ->
        Spacer(modifier = Modifier.height(60.dp))
    }

    /**
     * Same as above, but the blank item is 24dp tall.
     */
    val spacerItemLambda24 = @Composable { container: LazyItemScope ->
        Spacer(modifier = Modifier.height(24.dp))
    }

    /**
     * Styled identically to the submit label; only the string resource differs.
     */
    val goToExternalPageLambda = @Composable { container: RowScope ->
        Text(
            text = stringResource(id = R.string.action_go_to_external_page),
            fontSize = 18.sp,
            fontWeight = FontWeight.p.d(),
            fontFamily = FontFamilies.b.d()
        )
    }
}
