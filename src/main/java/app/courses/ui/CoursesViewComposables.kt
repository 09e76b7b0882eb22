/*
 * Supplies composable lambdas for a courses list: two fixed-height spacers as LazyItemScope item
 * content, and two 18sp medium-weight labels for RowScope slots. Each lambda property in the
 * object only calls one of the top-level composables below, which do the drawing.
 */
package app.courses.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemeColors
import io.test.android.R

internal object CoursesViewComposables {

    /**
     * Each lambda is built once in the object, so passing it as item content reuses a single
     * instance.
     */
    val spacer32Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer32Item()
    }

    val spacer20Lambda: @Composable LazyItemScope.() -> Unit = {
        Spacer20Item()
    }

    /**
     * OpenCourseButton takes no receiver; this lambda just adapts it to a RowScope slot.
     */
    val openCourseButtonLambda: @Composable RowScope.() -> Unit = {
        OpenCourseButton()
    }

    val howToUnlockButtonLambda: @Composable RowScope.() -> Unit = {
        HowToUnlockButton()
    }
}

@Composable
internal fun LazyItemScope.Spacer32Item() {
    Spacer(modifier = Modifier.height(32.dp))
}

@Composable
internal fun LazyItemScope.Spacer20Item() {
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * The color is fixed to black, so this label ignores any surrounding content color.
 */
@Composable
internal fun OpenCourseButton() {
    Text(
        text = stringResource(id = R.string.action_open_course),
        style = TextStyle(
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Default
        ),
    )
}

/**
 * Same style as OpenCourseButton except for the string and the theme's primary color.
 */
@Composable
internal fun HowToUnlockButton() {
    Text(
        text = stringResource(id = R.string.action_how_to_unlock),
        style = TextStyle(
            color = ThemeColors.primary(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Default
        ),
    )
}
