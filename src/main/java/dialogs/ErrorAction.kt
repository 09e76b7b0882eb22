package dialogs

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.test.android.R

/** What happened to an error: raised with no special handling (Default), or its dialog closed. */
sealed class ErrorAction {
    class Default : ErrorAction()
    data object Dismiss : ErrorAction()
}

/** An error with a title and a message; OK or back reports Dismiss. */
@Composable
fun ErrorDialog(@StringRes titleRes: Int, @StringRes messageRes: Int, onAction: (ErrorAction) -> Unit) {
    AlertDialog(
        onDismissRequest = { onAction(ErrorAction.Dismiss) },
        title = { Text(stringResource(titleRes)) },
        text = { Text(stringResource(messageRes)) },
        confirmButton = { TextButton(onClick = { onAction(ErrorAction.Dismiss) }) { Text(stringResource(R.string.action_ok)) } }
    )
}
