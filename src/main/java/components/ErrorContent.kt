package components

import androidx.compose.runtime.Composable
import app.ui.common.EmptyStateView

/** The screen's content when loading failed. */
@Composable
fun ErrorContent() = EmptyStateView()
