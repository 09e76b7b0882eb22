/*
 * Compose view for a screen with nothing to show: a centred bold header over an optional smaller
 * message, both taken from string resources. Callers pass their own resource ids or keep the error
 * defaults.
 */
package app.ui.common

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R

/** A header and a message (0: none) for a screen with nothing to show; by default, that loading failed. */
@Composable
fun EmptyStateView(
    modifier: Modifier = Modifier,
    @StringRes header: Int = R.string.header_empty_state_error,
    @StringRes message: Int = R.string.message_empty_state_error,
) {
    // The padding is chained after the caller's modifier, so it adds to any size or padding the
    // caller set.
    Column(modifier = modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(header), color = AppColors.primaryText, fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
        )
        // 0 is never a valid resource id, so it can mean no message. stringResource is never
        // called with it.
        if (message != 0) Text(
            text = stringResource(message), color = AppColors.secondaryText, fontSize = 14.sp,
            textAlign = TextAlign.Center, modifier = Modifier.padding(top = 8.dp),
        )
    }
}
