package io.test.android.learn

import android.view.View
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToIndex
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import org.robolectric.Robolectric

/**
 * Signs in and opens the main screen's learn hub, once the given text shows. The hub's refresh
 * spinner never lets the composition idle while a load runs, so the test moves its clock itself.
 */
fun StubServerRule.learnHub(compose: ComposeTestRule, text: String): LandingActivity {
    compose.mainClock.autoAdvance = false
    signIn()
    val screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
    screen.findViewById<View>(R.id.learnButton)!!.performClick()
    awaitText(compose, text)
    return screen
}

/** Scrolls the shown list to the item at the index. */
fun ComposeTestRule.scrollTo(index: Int) {
    // The innermost list is the last one: the learn hub's pager scrolls too.
    onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(index)
}

/** Waits, frame by frame, until the text shows (or, with shown = false, is gone). */
fun StubServerRule.awaitText(compose: ComposeTestRule, text: String, shown: Boolean = true) = await {
    compose.mainClock.advanceTimeByFrame()
    compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == shown
}
