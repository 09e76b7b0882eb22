/*
 * Draws a full-screen overlay with a centred, accent-coloured spinner, placed over other content
 * while something loads.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

@Composable
fun DefaultLoadingIndicator() {
    // The transparent background over the full size keeps the content beneath visible while the
    // spinner stays centred above it.
    Box(
        contentAlignment = Alignment.Center,
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .pointerInput(Unit) {
                    // Eat all events, so the underlying content can not be clicked on
                },
    ) {
        // No progress value is passed, so the indicator is indeterminate and spins until it leaves
        // composition. It has a fixed 64 dp size and a 5 dp rounded stroke.
        CircularProgressIndicator(
            strokeCap = StrokeCap.Round,
            strokeWidth = 5.dp,
            color = AppColors.accent(),
            modifier = Modifier.size(64.dp),
        )
    }
}
