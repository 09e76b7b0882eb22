/*
 * Compose row for one known bug: the title in semi-bold primary text above the severity in
 * secondary text, filling the width.
 */
package zennelor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import io.test.android.data.model.BugData

/** A known bug's row: its title and severity; a tap opens it. */
@Composable
fun KnownBugItem(bug: BugData, onClick: (BugData) -> Unit) {
    // clickable comes before padding, so the vertical padding lies inside the tappable area. A tap
    // passes the whole bug back.
    Column(Modifier.fillMaxWidth().clickable { onClick(bug) }.padding(vertical = 12.dp)) {
        Text(bug.title, color = AppColors.primaryText, fontWeight = FontWeight.SemiBold)
        Text(bug.severity, color = AppColors.secondaryText)
    }
}
