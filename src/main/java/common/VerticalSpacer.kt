/*
 * A Compose spacer that takes up only the given height, for gaps between stacked items.
 */
package common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun VerticalSpacer(height: Dp) = Spacer(modifier = Modifier.height(height))
