/*
 * Builds a plain ScrollView holding one TextView in code, then loads the feature in lifecycleScope
 * and fills the text with whichever parts the feature has. After a successful load it may send a
 * read confirmation for the feature and its cycle. A failed load shows the error message in place
 * of the text.
 */
package io.test.android.testcycles.feature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.R
import io.test.android.api.request.TestReadConfirmationData
import io.test.android.api.request.TesterReadConfirmation
import io.test.android.data.model.TestCycleStatus
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import tester.api.TesterApi

/**
 * A test cycle's feature: its title, description and how to find it, read from its endpoint.
 * Reading it confirms it, as a cycle that requires reading its features asks before a report.
 */
class FeatureDetailsActivity : AppCompatActivity() {
    private val api: TesterApi by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id lets the TextView take part in saved view state; the text itself is fetched again
        // on each onCreate.
        val text = TextView(this).apply { id = R.id.featureDetailsText }
        setContentView(ScrollView(this).apply { addView(text) })
        title = intent.getStringExtra(KEY_TITLE)
        lifecycleScope.launch {
            // The feature id comes straight from the intent and is null when the extra is missing.
            when (val result = withApiCall { api.getTestFeatureDetails(intent.getStringExtra(KEY_FEATURE_ID)) }) {
                is ApiResult.Success -> with(result.data.testFeature) {
                    // Null parts are dropped and the rest are separated by a blank line: a feature
                    // without a description shows its title and how-to-find text with one blank
                    // line between them.
                    text.text = listOfNotNull(title, description, howToFind).joinToString("\n\n")
                    val testCycleId = intent.getStringExtra(KEY_TEST_CYCLE_ID)
                    // The confirmation is sent only when the feature does not report one yet, and
                    // null counts as none. Its result is not read, so the shown text stays as it
                    // is either way.
                    if (isReadConfirmationPresent != true) withApiCall {
                        // The same cycle id goes into the path and the body, and the feature id is
                        // taken from the response, not from the intent.
                        api.submitTesterReadConfirmation(testCycleId, TestReadConfirmationData(TesterReadConfirmation(testFeatureId = id, testCycleId = testCycleId)))
                    }
                }
                is ApiResult.Failure -> text.text = result.error.message
            }
        }
    }

    companion object {
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"
        private const val KEY_FEATURE_ID = "key_feature_id"
        private const val KEY_TITLE = "key_feature_title"

        /**
         * The title becomes the activity title, and the cycle and feature ids drive the load and
         * the confirmation.
         */
        fun createIntent(
            context: Context, testCycleId: String, featureId: String, title: String, invitationStatus: String,
            testCycleStatus: TestCycleStatus, hasAccess: Boolean, canCreateBug: Boolean
        ): Intent = Intent(context, FeatureDetailsActivity::class.java)
            .putExtra(KEY_TEST_CYCLE_ID, testCycleId)
            .putExtra(KEY_FEATURE_ID, featureId)
            .putExtra(KEY_TITLE, title)
            .putExtra("key_invitation_status", invitationStatus)
            .putExtra("key_test_cycle_status", testCycleStatus)
            .putExtra("key_has_access", hasAccess)
            .putExtra("key_can_create_bug", canCreateBug)
    }
}
