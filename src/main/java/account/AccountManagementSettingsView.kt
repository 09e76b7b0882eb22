/*
 * Stateless composable that draws the account settings from the given data and reports the user's
 * actions through the two callbacks. It keeps no state of its own beyond the scroll position.
 */
package account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.data.model.AccountManagementSettingsData

/** The paid-tests toggle and the delete-account link. */
@Composable
fun AccountManagementSettingsView(
    data: AccountManagementSettingsData,
    onSettingsChanged: (Boolean) -> Unit,
    onDeleteAccountClick: () -> Unit,
) {
    // Padding comes after verticalScroll, so the 16dp inset scrolls along with the content.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(text = data.header, color = AppColors.primaryText, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weight gives the texts the free width, which keeps the switch at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = data.paidTestsLabel, color = AppColors.primaryText, fontSize = 16.sp)
                Text(text = data.paidTestsDescription, color = AppColors.secondaryText, fontSize = 14.sp)
            }
            // The switch shows data.paidTestsEnabled and only reports taps. It visibly changes
            // only when the caller passes new data.
            Switch(
                checked = data.paidTestsEnabled,
                onCheckedChange = onSettingsChanged,
                modifier = Modifier.semantics { contentDescription = data.paidTestsLabel },
            )
        }
        // clickable is applied after the top padding, so the 32dp gap above the link isn't
        // tappable.
        Text(
            text = data.deleteAccountLabel, color = AppColors.error, fontSize = 16.sp,
            modifier = Modifier.padding(top = 32.dp).clickable(onClick = onDeleteAccountClick),
        )
    }
}
