package app.ui.common

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The gap that ends a list row. */
@Composable
fun Spacer() {
    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))
}
