/*
 * Draws the attachment picker's content as a bold title followed by two tappable rows, one for
 * photos or videos and one for files. It holds no state and does no picking itself: each row only
 * invokes the callback passed in, so the caller decides what to launch and whether to close the
 * sheet. Both rows share one layout: a 20 dp black icon and a 16 sp label 12 dp to its right.
 */
package app.picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.test.android.R

@Composable
fun FilePickerBottomSheetDialog(
    onPickMediaAction: () -> Unit,
    onPickFilesAction: () -> Unit
) {
    // Spans the full width and leaves 36 dp of empty space below the last row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 36.dp)
    ) {
        // The bare Modifier adds no layout of its own, so the children stack in order: title,
        // media row, files row.
        Column(modifier = Modifier) {
            Text(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .padding(horizontal = 16.dp),
                text = stringResource(R.string.label_attachments),
                style = TextStyle(
                    color = ThemeTextColor.Primary,
                    fontSize = 18.sp,
                    fontFamily = FontFamily.Default,
                    fontWeight = FontWeight.Bold
                )
            )
            // The order of modifiers matters. The 14 dp top padding comes before clickable, so it
            // lies outside the touch target. The 16/14 dp padding comes after, so it lies inside
            // and the whole padded row responds to taps.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth()
                    .clickable {
                        // Only forwards the tap; nothing here closes the dialog.
                        onPickMediaAction.invoke()
                    }
                    .padding(horizontal = 16.dp, vertical = 14.dp)
            ) {
                // With a null contentDescription, accessibility services read only the label text
                // next to it.
                Icon(
                    modifier = Modifier.size(20.dp),
                    tint = Color.Black,
                    painter = painterResource(R.drawable.ic_select_image_gallery_filled),
                    contentDescription = null,
                )
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(R.string.label_choose_photo_or_video),
                    style = TextStyle(
                        color = ThemeTextColor.Primary,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
            // Has no top padding, so the two rows' 14 dp vertical inner padding gives 28 dp
            // between the two labels.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Like the media row, this only forwards the tap.
                        onPickFilesAction.invoke()
                    }
                    .padding(horizontal = 16.dp, vertical = 14.dp)
            ) {
                Icon(
                    modifier = Modifier.size(20.dp),
                    tint = Color.Black,
                    painter = painterResource(R.drawable.ic_file_attachment_filled),
                    contentDescription = null,
                )
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(R.string.label_attach_a_file),
                    style = TextStyle(
                        color = ThemeTextColor.Primary,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}
