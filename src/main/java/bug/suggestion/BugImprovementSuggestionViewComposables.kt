/*
 * Top-level lambda values hold reusable Compose content for the improvement-suggestion screen: a
 * bottom spacer, a centred italic hint, an error row with a warning icon, and a centred header.
 * Three of them take LazyItemScope as receiver, so they can be passed directly as lazy-list item
 * content. The hint lambda is a plain composable with no receiver. Colours come from theme values
 * and all text comes from string resources.
 */
package bug.suggestion

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.errorColor
import app.ui.theme.headerTextColor
import app.ui.theme.hintTextColor
import io.test.android.R

/**
 * Adds 100 dp of empty full-width height as a lazy-list item; it reads no state, so it never
 * changes between compositions.
 */
internal val spacerLambda: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(100.dp)
        )
    }

/**
 * The string is resolved on each composition, so it follows the current locale; only colour and
 * italic style set it apart from the header.
 */
internal val hintLambda: @Composable () -> Unit =
    {
        Text(
            text = stringResource(id = R.string.hint_add_comment_or_suggestion),
            style = TextStyle(
                color = hintTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontStyle = FontStyle.Italic,
                fontFamily = FontFamily.Default,
                textAlign = TextAlign.Center
            )
        )
    }

/**
 * One row holds the invalid-suggestion message; the 12 dp top padding separates it from the item
 * above, and icon and text share errorColor.
 */
internal val errorLambda: @Composable LazyItemScope.() -> Unit =
    {
        Row(
            modifier = Modifier.padding(top = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription, accessibility services treat the icon as decorative
            // and read only the text beside it.
            Icon(
                painter = painterResource(id = R.drawable.ic_dialog_warning),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 6.dp)
                    .size(16.dp),
                tint = errorColor
            )
            Text(
                text = stringResource(id = R.string.error_message_invalid_suggestion),
                color = errorColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default
            )
        }
    }

/**
 * Same text setup as the hint but upright, 16 sp and in headerTextColor.
 */
internal val headerLambda: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = stringResource(id = R.string.header_suggest_improvement_screen),
            style = TextStyle(
                color = headerTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                textAlign = TextAlign.Center
            )
        )
    }
