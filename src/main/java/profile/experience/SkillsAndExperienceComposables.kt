/*
 * Holds a reusable composable lambda that draws an add action: a primary-tinted add icon followed
 * by a semibold 18 sp label. Both the icon and the label come from app resources and take their
 * color from the theme.
 */
package profile.experience

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemeColors
import io.test.android.R

object SkillsAndExperienceComposables {
    /**
     * Typed as a RowScope extension, so it can be passed straight into a Row-based content slot
     * such as a button body. The icon has a null content description because the following Text
     * supplies the readable label. Its 4 dp end padding separates the two.
     */
    val addButtonLambda: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.ic_add_white_24dp),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 4.dp)
                .size(20.dp),
            tint = ThemeColors.primary
        )
        Text(
            text = stringResource(R.string.label_add_employment),
            style = TextStyle(
                color = ThemeColors.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Default
            )
        )
    }
}
