/*
 * Renders a scrollable list of academy courses grouped under headings, with each course drawn as a
 * card. CoursesView walks the groups in order and adds to a LazyColumn a heading, one
 * AcademyCourseCard per course and a closing spacer for each group. A group with a blank name is
 * skipped along with all of its courses. Each card takes its header colours and icon tint from the
 * course's statusType and hides any text section whose string is empty. The card's callback takes
 * no arguments, so CoursesView wraps it per card so the caller receives the course that was
 * tapped.
 */
package app.courses.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.test.android.data.model.AcademyCourseData
import io.test.android.data.model.AcademyCourseGroupData
import app.ui.theme.AccentColor
import app.ui.theme.GroupTitleColor
import app.ui.theme.ProgressTextColor
import utils.DisplayUtils

/**
 * Draws one course card: a coloured header with title, status and icon, then optional description
 * and progress lines, then a full-width action button whose look depends on isLocked.
 */
@Composable
fun AcademyCourseCard(course: AcademyCourseData, onCourseAction: () -> Unit) {

    Card(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header background, the title tint and the status tint all come from
            // course.statusType resource ids, so the status alone sets the header's look.
            Row(
                modifier = Modifier
                    .background(colorResource(course.statusType.topBgColor)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the text column all the width left after the icon (44dp plus
                // 16dp padding on each side), so a long title wraps instead of pushing the icon
                // off the row.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .weight(1f)
                ) {
                    // Uses isBlank, so a title of only spaces is hidden as well as an empty one;
                    // the description and progress checks below use length instead.
                    if (!course.courseTitle.isBlank()) {
                        Text(
                            text = course.courseTitle,
                            style = TextStyle(
                                color = colorResource(course.statusType.tintColor),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamily.SansSerif,
                                lineHeight = 22.sp,
                            ),
                        )
                    }
                    // When the title is shown but the status is blank, the header holds only the
                    // title line and its 12dp vertical padding.
                    if (!course.courseStatus.isBlank()) {
                        Text(
                            text = course.courseStatus,
                            modifier = Modifier
                                .padding(vertical = 4.dp),
                            style = TextStyle(
                                color = colorResource(course.statusType.tintColor),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                                lineHeight = 18.sp,
                            ),
                        )
                    }
                }

                val courseIconUrl = course.courseIconUrl
                // The tinted bundled icon is resolved once per course, even when a remote URL
                // replaces it below: a new drawable on each composition would reload the image
                // without end.
                val context = LocalContext.current
                // Keyed on both the icon name and the status, so the icon is tinted again when
                // either one changes but not on other recompositions.
                val courseIconLocal = remember(course.courseIconName, course.statusType) {
                    DisplayUtils.getTintedIcon(context, course.courseIconName, course.statusType.tintColor)
                }
                // The remote icon wins when a URL is set, otherwise the bundled one is shown
                val courseIcon = if (courseIconUrl.isBlank()) {
                    courseIconLocal
                } else {
                    courseIconUrl
                }
                // The model is either a String URL or the locally tinted result, and AsyncImage is
                // given whichever one was chosen. ContentScale.Inside only shrinks a larger image
                // to fit the 44x40dp box and never enlarges a smaller one.
                AsyncImage(
                    model = courseIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(16.dp)
                        .size(width = 44.dp, height = 40.dp),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Inside,
                )
            }
            // A length check rather than isBlank, so a description made only of spaces still takes
            // up a padded text block.
            if (course.courseDescription.length > 0) {
                Text(
                    text = course.courseDescription,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 12.dp),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = 20.sp,
                    ),
                )
            }
            // Progress text is shown as given, with no formatting here, in ProgressTextColor below
            // the description.
            if (course.modulesProgress.length > 0) {
                Text(
                    text = course.modulesProgress,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp),
                    style = TextStyle(
                        color = ProgressTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                        lineHeight = 20.sp,
                    ),
                )

            }
            // Both branches call the same onCourseAction; only the look and the content differ. A
            // locked course gets an outlined button (white fill, accent border and text) that
            // shows HowToUnlockButton.
            if (course.isLocked) {
                Button(
                    onClick = { onCourseAction.invoke() },
                    modifier = Modifier
                        .padding(top = 20.dp, bottom = 16.dp)
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = AccentColor
                    ),
                    border = BorderStroke(2.dp, AccentColor),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    content = { HowToUnlockButton() },
                )
            } else {
                // An unlocked course gets a filled accent button with white content that shows
                // OpenCourseButton, with no border and wider horizontal content padding (20dp
                // against 12dp).
                Button(
                    onClick = { onCourseAction.invoke() },
                    modifier = Modifier
                        .padding(top = 20.dp, bottom = 16.dp)
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AccentColor,
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                    content = { OpenCourseButton() },

                    )
            }
        }
    }
}

/**
 * Builds the lazy list from the groups in the given order. The caller supplies the modifier that
 * sizes the list, and the callback receives the AcademyCourseData of whichever card was tapped.
 */
@Composable
fun CoursesView(
    modifier: Modifier,
    learningCourses: List<AcademyCourseGroupData>,
    onCourseAction: (AcademyCourseData) -> Unit
) {
        LazyColumn(
            modifier = modifier
        ) {
            // A top spacer is added first, so it appears even when learningCourses is empty or
            // every group is skipped.
            item {
                Spacer20Item()
            }
            for(groupData in learningCourses) {
                // A blank group name drops the whole group, so its courses never appear even when
                // it has some.
                if(groupData.groupName.isBlank()) continue
                // Items are added without keys, so the list identifies them by position.
                item {
                    Text(
                        text = groupData.groupName,
                        style = TextStyle(
                            color = GroupTitleColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.SansSerif,
                            lineHeight = 24.sp,
                        ),
                    )
                }

                val groupCourses = groupData.courses
                // Each card's lambda captures its own courseData, which turns the card's
                // argument-free callback into a call with that course.
                items(groupCourses) { courseData ->
                    AcademyCourseCard(course = courseData, onCourseAction = { onCourseAction(courseData) })
                }
                // Comes after every shown group, including the last one, so the list always ends
                // with this spacer when at least one group has a name.
                item {
                    Spacer32Item()
                }
            }
        }
    }
