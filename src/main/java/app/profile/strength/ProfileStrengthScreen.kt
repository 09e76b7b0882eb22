/*
 * Builds the profile strength screen: a themed scaffold with a back toolbar above a
 * pull-to-refresh body. The body draws the sections or an error from the view model's achievements
 * state. It overlays a loading indicator while addDevicesLoading is true and opens every URL the
 * view model emits. A lifecycle observer is registered for each lifecycle owner. It calls
 * loadAchievements and trackProfileStrengthAccessed on every start and is removed when the effect
 * is disposed. A tap on a section calls trackGoToSettingsFromLearn and then passes the item type
 * and URL to the caller's navigation callback.
 */
package app.profile.strength

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import achievements.AchievementsState
import app.learn.LearnViewModel
import app.ui.common.DefaultLoadingIndicator
import app.ui.common.ErrorView
import toolbar.ToolbarCenteredTitleWithBack
import app.ui.theme.AppTheme
import app.ui.theme.BackgroundColor
import links.ExternalLinks
import io.test.android.R
import io.test.android.data.model.ProfileStrengthSectionItemType
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ProfileStrengthScreen(
    navController: NavController,
    viewModel: LearnViewModel,
    onNavigateToProfileDetailsSection: (ProfileStrengthSectionItemType, String) -> Unit,
) {
    AppTheme {
        ProfileStrengthScaffold(
            navController = navController,
            viewModel = viewModel,
            onNavigate = onNavigateToProfileDetailsSection,
        )
    }
}

@Composable
private fun ProfileStrengthScaffold(
    navController: NavController,
    viewModel: LearnViewModel,
    onNavigate: (ProfileStrengthSectionItemType, String) -> Unit,
) {
    Scaffold(
        topBar = {
            ProfileStrengthTitle(navController)
        },
    ) { innerPadding ->
        ProfileStrengthBody(
            viewModel = viewModel,
            onNavigate = onNavigate,
            padding = innerPadding,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ProfileStrengthBody(
    viewModel: LearnViewModel,
    onNavigate: (ProfileStrengthSectionItemType, String) -> Unit,
    padding: PaddingValues,
) {
    val modifier = Modifier
        .padding(padding)
        .fillMaxSize()
        .background(BackgroundColor)
    val pullState = rememberPullToRefreshState()
    // The refresh spinner follows isAchievementsLoading. Pulling down calls loadAchievements
    // through refreshProfile, so the spinner shows while that reload is running.
    PullToRefreshBox(
        isRefreshing = viewModel.isAchievementsLoading,
        onRefresh = { refreshProfile(viewModel) },
        modifier = modifier,
        state = pullState,
    ) {
        ProfileStrengthPullRefresh(
            viewModel = viewModel,
            onNavigate = onNavigate,
        )
    }
}

@Composable
private fun BoxScope.ProfileStrengthPullRefresh(
    viewModel: LearnViewModel,
    onNavigate: (ProfileStrengthSectionItemType, String) -> Unit,
) {
    val context = LocalContext.current
    val uiState by viewModel.achievementsState.collectAsStateWithLifecycle()
    val isLoading by viewModel.addDevicesLoading.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on lifecycleOwner. If the owner changes, LifecycleDisposable detaches
    // the old observer before a new one is added, so observers never pile up on one lifecycle.
    DisposableEffect(lifecycleOwner) {
        registerLifecycleObserver(lifecycleOwner, viewModel)
    }
    // Opens every URL emitted by the view model's navigation events.
    LaunchedEffect(Unit) {
        // collectLatest cancels an unfinished open call when a newer URL arrives. Because the key
        // is Unit, collection starts once when this composable enters and stops when it leaves.
        viewModel.navigationEvents.collectLatest { url ->
            ExternalLinks.open(context, url)
        }
    }
    // uiState is copied into a local val because a delegated property cannot be smart-cast; the
    // local lets the branches read achievements and message. Any state other than success or error
    // draws nothing here.
    when (val state = uiState) {
        is AchievementsState.SuccessState -> {
            ProfileStrengthSections(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                profileStrengthSections = state.achievements.profileStrength.profileStrengthSections,
            ) { itemType, url ->
                handleSectionLink(
                    viewModel = viewModel,
                    onNavigate = onNavigate,
                    itemType = itemType,
                    url = url,
                )
            }
        }

        is AchievementsState.ErrorState -> {
            // The vertical scroll gives the error view scrollable content, so the pull-to-refresh
            // gesture still works while an error is shown.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ErrorView(message = state.message)
            }
        }

        else -> Unit
    }

    // This check comes after the when, so the indicator is drawn over the sections or the error
    // view. It depends on addDevicesLoading, not on the refresh flag.
    if (isLoading) {
        DefaultLoadingIndicator()
    }
}

private fun handleSectionLink(
    viewModel: LearnViewModel,
    onNavigate: (ProfileStrengthSectionItemType, String) -> Unit,
    itemType: ProfileStrengthSectionItemType,
    url: String,
) {
    // The tracking call runs first, so the event is recorded even if the caller's navigation
    // leaves this screen.
    viewModel.trackGoToSettingsFromLearn()
    onNavigate(itemType, url)
}

private fun refreshProfile(viewModel: LearnViewModel) {
    viewModel.loadAchievements()
}

@Composable
private fun ProfileStrengthTitle(navController: NavController) {
    // The back action pops this destination off the navigation stack.
    ToolbarCenteredTitleWithBack(
        titleText = stringResource(R.string.tab_title_profile_strength),
        onBackAction = { navController.popBackStack() },
    )
}

/**
 * This is an extension on DisposableEffectScope so it can be the last expression of the
 * DisposableEffect block. It returns LifecycleDisposable in place of an onDispose lambda.
 */
private fun DisposableEffectScope.registerLifecycleObserver(
    owner: LifecycleOwner,
    viewModel: LearnViewModel,
): DisposableEffectResult {
    val observer = ProfileLifecycleObserver(viewModel)
    // A lifecycle that has already started moves a new observer up to its current state. As a
    // result, onStart also runs at the first composition, not only on later returns.
    owner.lifecycle.addObserver(observer)

    return LifecycleDisposable(owner, observer)
}
