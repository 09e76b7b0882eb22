/*
 * Draws the courses tab as a pull-to-refresh screen driven by two view-model flows. The course
 * list state chooses between the grouped course list, an error view or nothing. The
 * selected-course state decides whether the unlock dialog sits on top. Course loads come from the
 * pull gesture and from a lifecycle observer registered in a DisposableEffect, which fires on each
 * start of the host lifecycle. Tapping an unlocked course opens another activity, while a locked
 * one goes to the view model through selectCourse. The dialog shows whenever the selected state is
 * Shown, and dismissing it calls clearSelectedCourse.
 */
package app.courses.ui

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.learn.LearnViewModel
import app.ui.common.ErrorView
import app.ui.theme.Background
import app.ui.theme.Primary
import app.ui.theme.Success
import app.ui.theme.TextPrimary
import app.ui.theme.TextSecondary
import io.test.android.R
import io.test.android.courses.AcademyCoursesActivity
import io.test.android.data.model.CourseUnlockConditionsData

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CoursesScreen(viewModel: LearnViewModel) {
    // Backed by Compose state, so reading it here recomposes when the loading flag changes.
    val isRefreshing = viewModel.isCoursesLoading
    // The spinner follows the view model's loading flag, not local state, so it stays up until the
    // view model clears that flag; a pull simply calls loadCourses.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = { viewModel.loadCourses() },
        modifier = Modifier.fillMaxSize().background(Background),
        state = rememberPullToRefreshState()
    ) {
        // Both flows are collected only while the lifecycle is at least STARTED, so values that
        // arrive in the background are applied when the screen returns.
        val coursesState by viewModel.coursesState.collectAsStateWithLifecycle()
        val unlockState by viewModel.selectedCourseState.collectAsStateWithLifecycle()
        val lifecycleOwner = LocalLifecycleOwner.current
        // Reload the courses each time the screen becomes visible again
        DisposableEffect(lifecycleOwner) {
            // Keyed on the lifecycle owner: if the owner changes, the old observer is removed
            // through its LifecycleRemover before a new one is added. Adding an observer to a
            // lifecycle that is already started replays onStart at once, so the first composition
            // also triggers a load.
            val observer = CoursesLifecycleObserver(viewModel)
            lifecycleOwner.lifecycle.addObserver(observer)
            // DisposableEffect runs this result's dispose when the effect leaves; without it the
            // observer would stay attached and keep reloading after the screen is gone.
            LifecycleRemover(lifecycleOwner, observer)
        }
        when (val state = coursesState) {
            is CoursesState.SuccessState -> {
                // Read here during composition because startActivity runs later inside a click
                // lambda, where composition locals cannot be read.
                val context = LocalContext.current
                CoursesView(
                    Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    state.courseGroups
                ) { course ->
                    if (course.isLocked) {
                        viewModel.selectCourse(course)
                    } else {
                        context.startActivity(AcademyCoursesActivity.createIntent(context, course))
                    }
                }
            }
            is CoursesState.ErrorState -> {
                // The vertical scroll makes the error content a nested-scroll source, which
                // PullToRefreshBox needs to detect a pull, so the user can retry from the error
                // view. Center keeps a short message mid-screen.
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center
                ) {
                    ErrorView(message = state.message)
                }
            }
            // Nothing is drawn before the first result; only the refresh indicator can appear.
            CoursesState.InitialState -> {}
        }
        (unlockState as? CourseUnlockState.Shown)?.let { shown ->
            UnlockCourseDialog(
                shown.courseTitle,
                shown.conditions,
                onDismissDialog = { viewModel.clearSelectedCourse() }
            )
        }
    }
}

@Composable
fun UnlockCourseDialog(courseTitle: String, conditions: CourseUnlockConditionsData, onDismissDialog: () -> Unit) {
    // Back press and the OK button both call onDismissDialog, while taps outside are ignored. The
    // dialog stays composed until the caller stops rendering it, so the callback must clear that
    // state. Turning off the platform default width lets the card span the window less its 20dp
    // side margins.
    Dialog(
        onDismissRequest = { onDismissDialog() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        ElevatedCard(
            elevation = CardDefaults.elevatedCardElevation(defaultElevation = 5.dp),
            shape = RoundedCornerShape(5.dp),
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_dialog_info),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 10.dp).size(40.dp)
                )
                Text(
                    text = courseTitle,
                    modifier = Modifier.padding(top = 20.dp),
                    style = TextStyle(
                        color = TextPrimary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default,
                        textAlign = TextAlign.Center
                    )
                )
                // A blank description is skipped entirely, so no padded empty gap appears between
                // the title and the conditions.
                if (conditions.description.isNotBlank()) {
                    Text(
                        text = conditions.description,
                        modifier = Modifier.padding(top = 10.dp).padding(horizontal = 16.dp),
                        style = TextStyle(
                            color = TextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.Default,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                    )
                }
                // One row per condition, in list order; an empty list leaves only the title, the
                // optional description and the OK button.
                for (condition in conditions.conditions) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The same check icon is used for every condition; only the tint tells a
                        // met condition (filled, Success) from an unmet one (TextSecondary).
                        Icon(
                            painter = painterResource(R.drawable.ic_check_circle_filled),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = if (condition.filled) Success else TextSecondary
                        )
                        Text(
                            text = condition.description,
                            modifier = Modifier.fillMaxWidth().padding(start = 12.dp),
                            style = TextStyle(
                                color = Color.Black,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.Default,
                                lineHeight = 20.sp
                            )
                        )
                    }
                }
                // Padding comes before height in the chain, so the button keeps a 44dp height with
                // 30dp of space above it.
                Button(
                    modifier = Modifier.fillMaxWidth().padding(top = 30.dp).height(44.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Primary, contentColor = Color.White),
                    shape = RoundedCornerShape(6.dp),
                    onClick = { onDismissDialog() }
                ) {
                    // Uses the platform's own OK string, so the label follows the device language
                    // without an app resource.
                    Text(text = stringResource(android.R.string.ok))
                }
            }
        }
    }
}
