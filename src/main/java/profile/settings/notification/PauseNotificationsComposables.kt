/*
 * Supplies the text labels for the buttons on the pause-notifications screen and its dialog as
 * stored composable lambdas with a RowScope receiver. Each lambda wraps one private composable
 * that reads a string resource, so callers pass the lambda instead of calling the function.
 */
package profile.settings.notification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.test.android.R

object PauseNotificationsComposables {

    val okButtonLambda: @Composable RowScope.() -> Unit = { OkButton() }

    val cancelButtonLambda: @Composable RowScope.() -> Unit = { CancelButton() }

    /**
     * The dialog lambdas show the same strings as okButtonLambda and cancelButtonLambda, but they
     * are separate values, so a change to one set does not affect the other.
     */
    val dialogCancelButtonLambda: @Composable RowScope.() -> Unit = { DialogCancelButton() }

    val dialogOkButtonLambda: @Composable RowScope.() -> Unit = { DialogOkButton() }

    val resumeButtonLambda: @Composable RowScope.() -> Unit = { ResumeButton() }

    @Composable
    private fun RowScope.OkButton() {
        Text(text = stringResource(R.string.button_ok))
    }

    @Composable
    private fun RowScope.ResumeButton() {
        Text(text = stringResource(R.string.action_resume_notifications), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }

    @Composable
    private fun RowScope.DialogOkButton() {
        Text(text = stringResource(R.string.button_ok))
    }

    @Composable
    private fun RowScope.CancelButton() {
        Text(text = stringResource(R.string.button_cancel))
    }

    @Composable
    private fun RowScope.DialogCancelButton() {
        Text(text = stringResource(R.string.button_cancel))
    }
}
