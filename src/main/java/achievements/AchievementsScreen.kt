/*
 * Renders the achievements page inside a pull-to-refresh container and picks its content from the
 * view model's achievements state. It also overlays a detail dialog for whichever learning
 * activity the view model marks as selected. Two view-model state flows feed the UI, and a
 * lifecycle observer reloads achievements and reports access on each start. In the success case,
 * the tester view's callbacks route to navigation, to the caller's profile-details handler, or to
 * viewModel.selectActivity. Selecting an activity changes selectedActivityState, which shows the
 * dialog, and dismissing the dialog calls clearSelectedActivity, so the dialog's visibility lives
 * entirely in the view model.
 */
package achievements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.ui.common.ErrorView
import io.test.android.R
import io.test.android.data.model.LearningActivityData
import io.test.android.data.model.ProfileStrengthSectionItemType
import app.learn.LearnDestination
import app.learn.LearnViewModel
import app.ui.theme.BackgroundColor
import app.ui.theme.ErrorColor
import app.ui.theme.PrimaryColor
import app.ui.theme.SuccessColor
import app.ui.theme.TextColor

// Displays learning achievements with support for different app modes and states
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AchievementsScreen(
    navController: NavController,
    viewModel: LearnViewModel,
    onNavigateToProfileDetailsSection: (sectionType: ProfileStrengthSectionItemType, scrollTo: String) -> Unit,
    ) {
    // The refresh indicator follows the achievements load that a pull starts.
    PullToRefreshBox(
        isRefreshing = viewModel.isAchievementsLoading,
        onRefresh = { viewModel.loadAchievements() },
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor),
        state = rememberPullToRefreshState(),
    ) {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
        // state changes made while the screen is stopped reach the UI when it starts again,
        // alongside the onStart reload below.
        val achievementsStateFlow by viewModel.achievementsState.collectAsStateWithLifecycle()
        // The selection is read as state here rather than held locally, so the dialog reappears if
        // the view model still reports Shown after the screen recomposes or restarts.
        val selectedLearningActivityFlow by viewModel.selectedActivityState.collectAsStateWithLifecycle()

        // Reloads achievements and tracks access each time the screen starts
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner, so a new owner disposes the old observer and registers a fresh
        // one. Lifecycle replays events up to the current state to a newly added observer, so the
        // first composition of an already started screen also triggers onStart.
        DisposableEffect(lifecycleOwner) {
            val observer = object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)
                    // Loading comes before tracking, and both run on every start, including a
                    // return from the background or from another destination, not only on the
                    // first visit.
                    viewModel.loadAchievements()
                    viewModel.trackLearnAchievementsAccessed()
                }
            }

            lifecycleOwner.lifecycle.addObserver(observer)

            // Removing the observer on dispose stops later lifecycle events from calling into the
            // view model once this screen leaves composition.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // Binding the delegated value to a local val lets the branches below smart-cast it to
        // SuccessState or ErrorState, which a delegated property does not allow.
        when (val state = achievementsStateFlow) {
            // Nothing is drawn before the first result; the pull indicator shows only while
            // isAchievementsLoading is true.
            AchievementsState.InitialState -> {}

            is AchievementsState.SuccessState -> {
                // Both conditions must hold for the dedicated card view. For example, with the
                // flag on but an empty card, or the flag off and a filled card, the general tester
                // view is shown instead.
                if (viewModel.isFeatureEnabled && state.achievements.epamTesterCard.isNotEmpty) {
                    EpamTesterAchievementsView(state.achievements.epamTesterCard)
                } else {
                    // The profile-strength callback navigates with this screen's NavController.
                    // The missing-settings callback forwards type and url to the caller unchanged.
                    // The info action only stores the activity in the view model, and the dialog
                    // below opens as a result of that state.
                    TesterAchievementsView(
                        state.achievements,
                        onNavigateToProfileStrength = {
                            navController.navigate(LearnDestination.LearnSectionRoute)
                        },
                        onNavigateToMissingProfileSettings = { type, url ->
                            onNavigateToProfileDetailsSection(type, url)
                        },
                        onLearningActivityItemInfoAction = { activity ->
                            viewModel.selectActivity(activity)
                        }
                    )
                }
            }

            is AchievementsState.ErrorState -> {
                // The scroll modifier gives the error content a scrollable surface, so the same
                // pull gesture can call loadAchievements again to retry after a failure.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                ) {
                    // The text comes straight from the ErrorState; no other error details are
                    // shown.
                    ErrorView(message = state.message)
                }
            }
        }

        (selectedLearningActivityFlow as? SelectedActivityState.Shown)?.activity?.takeIf { it.isNotEmpty() }?.let {
            // The dialog appears only when the state is Shown and carries a non-null activity that
            // passes isNotEmpty(); any other state hides it. Because the dialog stays up while the
            // state matches, dismissal depends on clearSelectedActivity changing that state.
            LearningActivityInfoDialog(it) {
                viewModel.clearSelectedActivity()
            }
        }
    }
}

// Dialog for displaying detailed information about a learning activity
@Composable
fun LearningActivityInfoDialog(
    learningActivity: LearningActivityData,
    onDismissDialog: () -> Unit,
) {
    // Back press and the OK button both call onDismissDialog, while taps outside are ignored. With
    // the platform default width turned off, the card can span the screen width less the 20dp
    // padding on each side.
    Dialog(
        onDismissRequest = { onDismissDialog() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false, // to avoid dismissing when clicking outside
            usePlatformDefaultWidth = false,
        )
    ) {
        // Content card for learning activity details
        ElevatedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            shape = RoundedCornerShape(5.dp),
            elevation = CardDefaults.elevatedCardElevation(defaultElevation = 5.dp),
        ) {
            // The background is applied before the padding, so the white also fills the 16dp inner
            // padding area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White) // White card background
                    .padding(16.dp), // Content padding
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Dialog icon
                Icon(
                    painter = painterResource(R.drawable.ic_dialog_info),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            top = 10.dp,
                        )
                        .size(40.dp), // Fixed icon size
                )

                // Activity title
                Text(
                    text = learningActivity.title,
                    modifier = Modifier
                        .padding(
                            top = 20.dp,
                        ),
                    style = TextStyle(
                        color = TextColor,
                        fontWeight = FontWeight.Bold, // Bold title
                        fontFamily = FontFamily.Default,
                        fontSize = 20.sp,
                        textAlign = TextAlign.Start,
                    )
                )

                // Optional conditions description
                if (learningActivity.conditionsDescription.isNotBlank()) {
                    // Descriptions that are empty or only whitespace are skipped, which also drops
                    // their 10dp top gap.
                    Text(
                        text = learningActivity.conditionsDescription,
                        modifier = Modifier
                            .padding(
                                top = 10.dp,
                            )
                            .padding(horizontal = 16.dp),
                        style = TextStyle(
                            color = TextColor,
                            fontFamily = FontFamily.Default,
                            fontWeight = FontWeight.Normal,
                            fontSize = 16.sp,
                            lineHeight = 20.sp,
                            textAlign = TextAlign.Start,
                        )
                    )
                }

                // Conditions checklist items
                learningActivity.conditionItems.forEach { item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp), // Spacing between items
                        verticalAlignment = Alignment.CenterVertically, // Center vertically
                    ) {
                        // Check icon tinted by completion
                        Icon(
                            painter = painterResource(R.drawable.ic_check_circle_filled),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp), // Fixed icon size
                            tint = if (item.completed) {
                                // Every item uses the same check icon, and only the tint tells the
                                // two cases apart: completed items get SuccessColor, while
                                // incomplete ones get ErrorColor, as the next branch shows.
                                SuccessColor
                            } else {
                                ErrorColor
                            }
                        )
                        // Condition description
                        Text(
                            text = item.description,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 12.dp), // Spacing from icon
                            style = TextStyle(
                                color = Color.Black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.Default,
                                lineHeight = 20.sp,
                            )
                        )
                    }
                }

                // Close button
                Button(
                    onClick = { onDismissDialog() }, // Dismiss action
                    modifier = Modifier
                        .fillMaxWidth() // Full-width button
                        .padding(top = 30.dp) // High top padding
                        .height(44.dp), // Specific height
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PrimaryColor, // Active button color
                        contentColor = Color.White,
                    ),
                    contentPadding = PaddingValues(horizontal = 16.dp), // Horizontal text padding
                ) {
                    Text("OK") // Button label
                }
            }
        }
    }
}
