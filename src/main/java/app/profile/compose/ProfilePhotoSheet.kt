/*
 * Shows the photo action list and connects three activity-result launchers to the view model. For
 * a photo, the camera permission is checked or requested, and the outcome goes to onAvatarAction.
 * The camera itself is launched only by the effect keyed on avatarUriFlow, and its result either
 * confirms the pick or hides the sheet. A gallery pick goes to setPickedAvatar, and a cancelled
 * pick (null) changes nothing.
 */
package app.profile.compose

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.theme.ErrorColor
import app.ui.theme.PrimaryTextColor
import io.test.android.R

/**
 * The photo actions: take a photo (the camera writes into the view model's temp file), pick one
 * from the gallery, or remove the current one (not offered for the default avatar).
 */
@Composable
fun ProfilePhotoSheet(viewModel: EditProfileViewModel, isDefaultAvatar: Boolean) {
    val context = LocalContext.current
    // The effect below is keyed on this value, so emitting the same URI twice does not reopen the
    // camera.
    val cameraUri by viewModel.avatarUriFlow.collectAsStateWithLifecycle()
    // A cancelled or failed capture hides the sheet instead of confirming, and the success path
    // takes no URI from this callback.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) viewModel.confirmAvatarPick() else viewModel.setSheetVisibleState(false)
    }
    // Both outcomes go to onAvatarAction, so a denial reaches the view model as false instead of
    // being dropped.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        viewModel.onAvatarAction(granted)
    }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) viewModel.setPickedAvatar(uri)
    }
    // The temp file's URI arrives after the camera permission; the camera then writes into it.
    LaunchedEffect(cameraUri) { cameraUri?.let { camera.launch(it) } }

    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp)) {
        PhotoAction(stringResource(R.string.action_take_photo)) {
            // If the permission is already held, the dialog is skipped and onAvatarAction(true) is
            // called directly, the same path a grant takes.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                viewModel.onAvatarAction(true)
            } else {
                permission.launch(Manifest.permission.CAMERA)
            }
        }
        PhotoAction(stringResource(R.string.action_choose_from_gallery)) {
            gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        if (!isDefaultAvatar) {
            PhotoAction(stringResource(R.string.action_remove_photo), ErrorColor) { viewModel.removeAvatar() }
        }
    }
}

@Composable
private fun PhotoAction(text: String, color: androidx.compose.ui.graphics.Color = PrimaryTextColor, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row responds to taps, not only the text.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        style = TextStyle(color = color, fontSize = 16.sp)
    )
}
