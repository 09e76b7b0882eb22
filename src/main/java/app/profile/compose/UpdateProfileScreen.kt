/*
 * Renders an edit-profile screen whose state lives entirely in an EditProfileViewModel. The
 * content composable reads the view model's flags and collects three flows, chooses a view for the
 * current screen state, and layers on two bottom sheets, a leave confirmation, a camera-permission
 * dialog, an error dialog and a saving spinner, each present only while its flag or state allows.
 * User actions go back to the view model as lambdas (setBio, the visibility setters, saveProfile),
 * so the composables keep no state of their own beyond remembered list and sheet state. System
 * back and the toolbar back both call requestClose. The screen leaves through onBackAction when
 * the state becomes Error or Saved, when the leave dialog is confirmed, or when the leave flag is
 * set while the state is not Loaded.
 */
package app.profile.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogResult
import app.ui.dialog.ErrorDialog
import toolbar.ToolbarCenteredTitleWithBack
import app.ui.common.DefaultLoadingIndicator
import app.ui.theme.AppTheme
import app.ui.theme.BorderColor
import app.ui.theme.ErrorColor
import app.ui.theme.HintTextColor
import app.ui.theme.InputTextColor
import app.ui.theme.PlaceholderTextColor
import app.ui.theme.PrimaryColor
import app.ui.theme.PrimaryTextColor
import coil.compose.AsyncImage
import io.test.android.R
import io.test.android.data.model.TesterProfileBioData
import io.test.android.data.model.TesterProfileDetailsData
import io.test.android.data.model.TesterProfileScreenNameData
import io.test.android.data.model.TesterProfileUpdateData

/**
 * Public entry point; the scaffold and everything under it compose inside AppTheme, so the theme
 * colors and styles apply to the whole screen.
 */
@Composable
fun UpdateProfileScreen(
    navController: NavController,
    viewModel: EditProfileViewModel,
    onBackAction: () -> Unit
) {
    AppTheme {
        UpdateProfileScaffold(viewModel, onBackAction, navController)
    }
}

@Composable
private fun UpdateProfileScaffold(
    viewModel: EditProfileViewModel,
    onBackAction: () -> Unit,
    navController: NavController
) {
    // The system back press goes to requestClose instead of letting the system pop the screen
    // directly; UpdateProfileHeader makes the same call, so both back paths behave alike.
    BackHandler { viewModel.requestClose() }
    Scaffold(
        topBar = { UpdateProfileHeader(viewModel) }
    ) { padding: PaddingValues ->
        UpdateProfileContent(viewModel, onBackAction, navController, padding)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun UpdateProfileContent(
    viewModel: EditProfileViewModel,
    onBackAction: () -> Unit,
    navController: NavController,
    padding: PaddingValues
) {
    // These values are read as plain properties rather than collected from flows, so the screen
    // redraws on their changes only if the view model backs them with Compose state; a blank
    // errorMessage means no error.
    val screenState = viewModel.errorMessage
    val showLeaveDialog = viewModel.isLeaveDialogShown
    val editVisible = viewModel.isEditVisible
    val sheetVisible = viewModel.isSheetVisible
    val showDialog = viewModel.isDialogShown

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
    ) {
        // Collection pauses while the lifecycle is below STARTED. profileState picks the main
        // content, editedProfileState holds the values being edited, and savingState controls the
        // overlay spinner.
        val profileState by viewModel.screenFlow.collectAsStateWithLifecycle()
        val editedProfileState by viewModel.profileUpdateFlow.collectAsStateWithLifecycle()
        val savingState by viewModel.savingFlow.collectAsStateWithLifecycle()

        // Binding the state to a local val makes the smart cast to Loaded work inside each branch,
        // because a delegated property cannot be smart-cast.
        when (val profile = profileState) {
            is EditProfileScreenState.Loaded -> {
                // profile.data supplies the labels, keys, hints and placeholders, while
                // editedProfileState supplies the values shown in the fields; saveProfile receives
                // the loaded data.
                UpdateProfileView(
                    profile = profile.data,
                    editedProfile = editedProfileState,
                    onUpdateBioValue = { viewModel.setBio(it) },
                    onUpdateScreenNameClick = { viewModel.setScreenNameSheetVisible(true) },
                    onEditPhotoClick = { viewModel.setSheetVisibleState(true) },
                    onSaveProfile = { viewModel.saveProfile(profile.data) }
                )
            }

            is EditProfileScreenState.Loading -> DefaultLoadingIndicator()

            is EditProfileScreenState.Error -> {
                // An error state closes the screen instead of showing an error view. This call
                // runs once per error state, not from a click.
                LaunchedEffect(profile) { onBackAction() }
            }

            // A save, or a close with nothing changed, leaves the screen.
            is EditProfileScreenState.Saved -> LaunchedEffect(profile) { onBackAction() }
        }

        // The avatar sheet exists only while its flag is true and the state is Loaded. If the
        // state leaves Loaded, the sheet leaves composition without onDismissRequest, so the flag
        // stays true.
        if (sheetVisible && profileState is EditProfileScreenState.Loaded) {
            // The safe cast and null check get the loaded data again, because the delegated
            // profileState cannot be smart-cast from the is-check above.
            val data = (profileState as? EditProfileScreenState.Loaded)?.data
            if (data != null) {
                // skipPartiallyExpanded = true opens the sheet at full height instead of the
                // half-height stop; a swipe down or scrim tap clears the avatar-sheet flag.
                ModalBottomSheet(
                    onDismissRequest = { viewModel.setSheetVisibleState(false) },
                    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                    shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                    dragHandle = { BottomSheetDefaults.DragHandle() }
                ) {
                    AvatarSheetContent(
                        viewModel = viewModel,
                        data = data
                    )
                }
            }
        }

        // This follows the same pattern as the avatar sheet, gated on editVisible and closed with
        // setScreenNameSheetVisible(false).
        if (editVisible && profileState is EditProfileScreenState.Loaded) {
            val data = (profileState as? EditProfileScreenState.Loaded)?.data
            if (data != null) {
                ModalBottomSheet(
                    onDismissRequest = { viewModel.setScreenNameSheetVisible(false) },
                    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                    shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                    dragHandle = { BottomSheetDefaults.DragHandle() }
                ) {
                    // The NavController is passed in because the sheet's action navigates to a
                    // separate screen-name route.
                    ScreenNameSheetContent(
                        data = data,
                        navController = navController,
                        viewModel = viewModel
                    )
                }
            }
        }

        // With a Loaded profile, the user must confirm before leaving. In any other state no
        // editable fields are on screen, so the screen leaves at once.
        if (showLeaveDialog) {
            if (profileState is EditProfileScreenState.Loaded) {
                // handleLeaveDialogResult leaves on Confirm; any other result only clears the
                // leave flag.
                ConfirmationDialog(
                    R.string.title_dialog_leave_page_editing,
                    R.string.message_dialog_leave_page_editing,
                    R.string.action_leave_page,
                    R.string.action_stay
                ) { result ->
                    handleLeaveDialogResult(onBackAction, viewModel, result)
                }
            } else {
                // Keyed on Unit, this effect runs once while this branch stays in composition, so
                // repeated recompositions with the flag still set do not call onBackAction again.
                LaunchedEffect(Unit) { onBackAction() }
            }
        }

        if (showDialog) {
            // The Context is captured here during composition because the result callback runs
            // later, outside composition, where LocalContext cannot be read.
            val context = LocalContext.current
            // Confirm sends the user to the system settings page for this app to grant the camera
            // permission; either result clears the dialog flag.
            ConfirmationDialog(
                R.string.dialog_title_camera_permission_required,
                R.string.dialog_message_camera_permission_required,
                R.string.action_grant_in_settings,
                R.string.action_cancel
            ) { result ->
                handleCameraPermissionResult(context, viewModel, result)
            }
        }

        // isNotBlank treats a whitespace-only message the same as no error.
        if (screenState.isNotBlank()) {
            // Dismissing the error clears it. The dialog shows whenever screenState is non-blank.
            ErrorDialog(message = screenState) { viewModel.showError("") }
        }

        // The spinner is added last in the Box, so it sits above the content. It is separate from
        // the Loading branch and shows whenever savingState is true, even when the state is
        // Loaded.
        if (savingState) {
            DefaultLoadingIndicator()
        }
    }
}

/**
 * The toolbar back arrow calls requestClose, the same call as the system back handler in
 * UpdateProfileScaffold.
 */
@Composable
private fun UpdateProfileHeader(viewModel: EditProfileViewModel) {
    ToolbarCenteredTitleWithBack(
        titleText = stringResource(R.string.header_edit_profile),
        onBackAction = { viewModel.requestClose() }
    )
}

/**
 * A stateless view: everything it shows comes from the two data arguments, and every change leaves
 * through a callback, so it works without the view model.
 */
@Composable
fun UpdateProfileView(
    profile: TesterProfileDetailsData,
    editedProfile: TesterProfileUpdateData,
    onUpdateBioValue: (String) -> Unit,
    onUpdateScreenNameClick: () -> Unit,
    onEditPhotoClick: () -> Unit,
    onSaveProfile: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(16.dp)
    ) {
        // weight(1f) gives the list the height left after the save button, so the button stays at
        // the bottom while the list scrolls.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            state = rememberLazyListState()
        ) {
            // The rows are added through the LazyListScope extension; the callbacks pass through
            // unchanged.
            buildProfileList(
                profile,
                editedProfile,
                onUpdateBioValue,
                onUpdateScreenNameClick,
                onEditPhotoClick
            )
        }

        // Save Button
        Button(
            onClick = { onSaveProfile() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp)
                .height(44.dp),
            shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PrimaryColor,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(stringResource(id = R.string.action_save))
        }
    }
}

/**
 * Builds up to three items: the avatar always, then the bio and screen-name rows only when their
 * keys are non-blank. The keys also serve as lazy item keys, so the two keys must differ, because
 * LazyColumn rejects duplicate keys.
 */
private fun LazyListScope.buildProfileList(
    data: TesterProfileDetailsData,
    editedProfileData: TesterProfileUpdateData,
    onUpdateBioValue: (String) -> Unit,
    onUpdateScreenNameClick: () -> Unit,
    onEditPhotoClick: () -> Unit
) {
    // The avatar item has no key and always comes first.
    item {
        ProfileAvatarItem(
            data = editedProfileData,
            onEditPhotoClicked = onEditPhotoClick
        )
    }

    // A blank bio key removes the bio row entirely, along with its length error.
    if (data.profileBio.key.isNotBlank()) {
        item(key = data.profileBio.key) { ProfileBioItem(data, editedProfileData, onUpdateBioValue) }
    }

    if (data.screenName.key.isNotBlank()) {
        item(key = data.screenName.key) {
            ProfileScreenNameItem(
                data = data,
                editedProfileData = editedProfileData,
                onScreenNameClicked = onUpdateScreenNameClick
            )
        }
    }
}

/**
 * Reads only the edited data, so a photo just chosen in the sheet shows here before any save.
 */
@Composable
private fun LazyItemScope.ProfileAvatarItem(
    data: TesterProfileUpdateData,
    onEditPhotoClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Local pick first, then the stored URL, then the default drawable
        AsyncImage(
            model = data.avatarUri ?: data.avatarUrl ?: R.drawable.ic_profile,
            contentDescription = null,
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )

        // Only this label is clickable, not the image; the screen maps the tap to
        // setSheetVisibleState(true).
        Text(
            text = stringResource(R.string.label_edit_photo),
            modifier = Modifier
                .clickable { onEditPhotoClicked() }
                .wrapContentWidth()
                .padding(16.dp),
            style = TextStyle(
                color = PrimaryColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

/**
 * Forwards only the bio descriptor from the loaded data, plus the whole edited data, which
 * ProfileBioView needs for the value and the length check.
 */
@Composable
private fun LazyItemScope.ProfileBioItem(
    data: TesterProfileDetailsData,
    editedProfileData: TesterProfileUpdateData,
    onUpdateBioValue: (String) -> Unit
) {
    ProfileBioView(data.profileBio, editedProfileData, { onUpdateBioValue(it) })
}

/**
 * The row shows the edited screen-name string, while its label, hint and editable flag come from
 * the loaded descriptor.
 */
@Composable
private fun LazyItemScope.ProfileScreenNameItem(
    data: TesterProfileDetailsData,
    editedProfileData: TesterProfileUpdateData,
    onScreenNameClicked: () -> Unit
) {
    ProfileScreenNameView(data.screenName, editedProfileData.screenName, { onScreenNameClicked() })
}

/**
 * One length check drives three things: the error border, and whether the hint or the error row
 * appears below the field.
 */
@Composable
fun ProfileBioView(
    profileBio: TesterProfileBioData,
    editedProfile: TesterProfileUpdateData,
    onUpdateBioValue: (String) -> Unit
) {
    // Recomputed on each recomposition from the current editedProfile, so the error state follows
    // each new value the caller passes in.
    val isValidSize = editedProfile.isBioLengthValid()

    Column(
        modifier = Modifier
            .padding(top = 24.dp, bottom = 12.dp)
            .fillMaxWidth()
    ) {
        Text(
            text = profileBio.label,
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
        )
        // The field is controlled: it shows editedProfile.profileBio, so typed text appears only
        // after the caller passes the new value back through editedProfile.
        OutlinedTextField(
            value = editedProfile.profileBio,
            onValueChange = { onUpdateBioValue(it) },
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            textStyle = TextStyle(
                color = InputTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Start
            ),
            placeholder = { ProfileBioPlaceholder(data = profileBio) },
            isError = !isValidSize,
            minLines = 5,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = PrimaryColor,
                unfocusedBorderColor = BorderColor,
                errorBorderColor = ErrorColor
            )
        )

        // The hint and the error row replace each other, so only one line appears under the field.
        if (isValidSize) {
            Text(
                text = profileBio.hint,
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = HintTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        } else {
            Row(modifier = Modifier.padding(top = 8.dp)) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_inline_error),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ErrorColor
                )
                Text(
                    text = stringResource(id = R.string.error_profile_bio_too_long),
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = ErrorColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }
        }
    }
}

/**
 * The field shows this placeholder only while its value is empty, since it has no label.
 */
@Composable
private fun ProfileBioPlaceholder(
    data: TesterProfileBioData
) {
    Text(
        text = data.placeholder,
        style = TextStyle(
            color = PlaceholderTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontStyle = FontStyle.Italic,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Start
        )
    )
}

/**
 * The screen name is not edited here: a bordered box shows the value and opens the sheet on tap
 * only when editable. A non-editable name gets a grey background and ignores taps.
 */
@Composable
fun ProfileScreenNameView(
    screenName: TesterProfileScreenNameData,
    screenNameValue: String,
    onScreenNameClicked: () -> Unit
) {
    Column(
        modifier = Modifier.padding(vertical = 20.dp)
    ) {
        Text(
            text = screenName.label,
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
        )
        val backgroundColor = if (screenName.editable) Color.White else Color(0xFFF5F5F5)
        // Background and border share the 5 dp rounded shape; the padding comes after them, so it
        // insets the text inside the border.
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(enabled = screenName.editable) { onScreenNameClicked() }
                .background(backgroundColor, RoundedCornerShape(5.dp))
                .border(1.dp, BorderColor, RoundedCornerShape(5.dp))
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // defaultMinSize keeps the box at its height when screenNameValue is empty.
            Text(
                text = screenNameValue,
                modifier = Modifier.defaultMinSize(minHeight = 20.dp),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
        // A blank hint adds no text below the box.
        if (screenName.hint.isNotBlank()) {
            // The hint is parsed as HTML, so its links get PrimaryColor through TextLinkStyles and
            // open through the platform URI handler when tapped.
            Text(
                text = AnnotatedString.fromHtml(
                    screenName.hint,
                    linkStyles = TextLinkStyles(style = SpanStyle(color = PrimaryColor))
                ),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = HintTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}

/**
 * Passes only the view model and whether the current avatar is the default one.
 */
@Composable
private fun AvatarSheetContent(
    viewModel: EditProfileViewModel,
    data: TesterProfileDetailsData
) {
    ProfilePhotoSheet(viewModel, data.isDefaultAvatar)
}

/**
 * Confirm opens this app's details page in system settings, addressed by a package URI built from
 * the context's package name. Any Throwable from the launch is logged instead of crashing. The
 * dialog flag is cleared after every result, even when the launch failed.
 */
private fun handleCameraPermissionResult(context: Context, viewModel: EditProfileViewModel, result: DialogResult) {
    if (result == DialogResult.Confirm) {
        try {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.packageName, null)
            )
            context.startActivity(intent)
        } catch (e: Throwable) {
            Log.e(
                "PERMISSION SETTINGS",
                e.message ?: "Settings page for Camera permission not found"
            )
        }
    }
    viewModel.setDialogShown(false)
}

@Composable
private fun ScreenNameSheetContent(
    data: TesterProfileDetailsData,
    navController: NavController,
    viewModel: EditProfileViewModel
) {
    // The sheet's action navigates to EditScreenNameRoute first, then clears the sheet flag so the
    // sheet is gone when the user comes back.
    EditScreenNameBottomSheetDialog(data.screenName) {
        navController.navigate(EditScreenNameRoute)
        viewModel.setScreenNameSheetVisible(false)
    }
}

/**
 * Confirm calls onBack and leaves the leave flag set; any result other than Confirm clears the
 * flag, so the dialog closes and the user stays on the screen.
 */
private fun handleLeaveDialogResult(onBack: () -> Unit, viewModel: EditProfileViewModel, result: DialogResult) {
    if (result == DialogResult.Confirm) {
        onBack()
    } else {
        viewModel.setLeaveDialogShown(false)
    }
}
