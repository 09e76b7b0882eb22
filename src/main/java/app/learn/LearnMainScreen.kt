/*
 * Builds the Learn screen: a top bar with an optional academy-link action, a two-page pager of
 * achievements and courses driven by a tab row, and a loading overlay. Tapping a tab writes
 * selectedTabIndex, and a keyed effect then animates the pager to that page, so the tab state is
 * the single source for which page shows. The view model supplies the kill-switch flag, the
 * academy link, the loading flow and a stream of links to open. When the kill switch is on, both
 * the top-bar action and the tab row are hidden.
 */
package app.learn

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import io.test.android.R
import io.test.android.data.model.ProfileStrengthSectionItemType
import kotlinx.coroutines.flow.collectLatest
import app.courses.ui.CoursesScreen
import achievements.AchievementsScreen
import app.ui.common.DefaultLoadingIndicator
import app.ui.theme.AppTheme
import app.ui.theme.ColorPrimary
import links.ExternalLinks
import toolbar.ToolbarCenteredTitleWithAction

@Composable
fun LearnMainScreen(
    navController: NavHostController,
    viewModel: LearnViewModel,
    startWithCourseTab: Boolean = false,
    onNavigateToProfileDetailsSection: (ProfileStrengthSectionItemType, String) -> Unit
) {
    // Captured once here and reused by the link opener, the event collector and the tab titles
    // below.
    val context = LocalContext.current
    // The page count and both page indexes are fixed, and the pager lambda and the tab order must
    // agree with them: index 0 is achievements and index 1 is courses.
    val pageCount = 2
    val achievementPageIndex = 0
    val coursePageIndex = 1

    AppTheme {
        Scaffold(
            topBar = {
                ToolbarCenteredTitleWithAction(
                    titleText = stringResource(id = R.string.title_learn),
                    actionIconRes = R.drawable.ic_menu_learn_active,
                    showAction = !viewModel.isKillSwitchOn(),
                    onAction = {
                        val url = viewModel.academyLink
                        // Only open the link when the view model provides one
                        if (url.isNotBlank()) {
                            // Tracking happens only for a non-blank link and just before the
                            // external open.
                            viewModel.trackAcademyLinkClicked()
                            ExternalLinks.open(context, url)
                        }
                    }
                )
            }
        ) { contentPadding ->

            /**
             *  Tabs state initialization
             */
            val pagerState = rememberPagerState(
                pageCount = { pageCount }
            )

            // rememberSaveable keeps the chosen tab across configuration changes; the start value
            // 1 when startWithCourseTab is set matches coursePageIndex.
            var selectedTabIndex by rememberSaveable {
                mutableIntStateOf(if (startWithCourseTab) 1 else 0)
            }
            // Collected with lifecycle awareness, so updates stop while the screen is below the
            // started state.
            val isLoading by viewModel.addDevicesLoading.collectAsStateWithLifecycle()

            /**
             *   Scroll the pager when the selected tab changes
             */
            LaunchedEffect(selectedTabIndex) {
                // The effect is keyed on selectedTabIndex, so each new tab choice restarts it and
                // cancels any scroll animation still running.
                pagerState.animateScrollToPage(selectedTabIndex)
            }

            // Title order must match the page indexes, because forEachIndexed below uses the list
            // position as the tab index.
            val tabTitle = listOf(
                context.getString(R.string.tab_title_achievements),
                context.getString(R.string.tab_title_courses)
            )

            /**
             *  Open links emitted by the view model
             */
            LaunchedEffect(Unit) {
                // Keyed on Unit, this collector starts once and lives as long as this composition;
                // collectLatest cancels handling of an older event when a newer one arrives.
                viewModel.navigationEvents.collectLatest { event ->
                    ExternalLinks.open(context, event)
                }
            }

            Column(
                modifier = Modifier
                    .padding(contentPadding)
            ) {
                /**
                 *  Tab Header
                 */
                if (!viewModel.isKillSwitchOn()) {
                    // With the kill switch on, no tab row is shown and the pager stays on whatever
                    // selectedTabIndex held, for example 1 when startWithCourseTab was true.
                    TabRow(
                        selectedTabIndex = selectedTabIndex,
                        modifier = Modifier.height(30.dp),
                        containerColor = ColorPrimary,
                        contentColor = Color.White,
                        divider = {}
                    ) {
                        tabTitle.forEachIndexed { index, title ->
                            val tabIndex = index
                            // Computed per tab on each recomposition, so the bold weight and the
                            // underline follow the saved index.
                            val isSelected = selectedTabIndex == tabIndex
                            // A click only updates selectedTabIndex; the pager moves through the
                            // LaunchedEffect above, not here.
                            Tab(
                                selected = isSelected,
                                onClick = { selectedTabIndex = (index) },
                                text = {
                                    Column {
                                        Text(
                                            modifier = Modifier
                                                .height(27.dp)
                                                .fillMaxWidth(),
                                            textAlign = TextAlign.Center,
                                            style = TextStyle(
                                                fontWeight = if (isSelected) {
                                                    FontWeight.Bold
                                                } else {
                                                    FontWeight.Normal
                                                },
                                                fontSize = 16.sp,
                                                fontFamily = FontFamily.SansSerif
                                            ),
                                            text = title
                                        )
                                        // Show underline if the tab is selected
                                        if (isSelected) {
                                            // The 4 dp underline sits under the 27 dp text inside
                                            // the 30 dp tab row and is drawn only for the selected
                                            // tab.
                                            Divider(
                                                thickness = 4.dp,
                                                color = Color.White
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
                /**
                 *  Tab pages; swiping is disabled, pages change through the tabs
                 */
                HorizontalPager(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = pagerState,
                    userScrollEnabled = false
                ) { pageIndex: Int ->
                    if (pageIndex == achievementPageIndex) {
                        // The section type and link from achievements are passed straight to the
                        // caller's navigation callback.
                        AchievementsScreen(navController, viewModel) { sectionType, url ->
                            onNavigateToProfileDetailsSection(sectionType, url)
                        }
                    } else if (pageIndex == coursePageIndex) {
                        // Any page index other than 0 or 1 renders nothing; with pageCount fixed
                        // at 2, no such index occurs.
                        CoursesScreen(viewModel)
                    }
                }
            }

            // Loading indicator
            if (isLoading) {
                // Emitted after the Column, so it is drawn over the pages while addDevicesLoading
                // is true.
                DefaultLoadingIndicator()
            }
        }
    }
}
