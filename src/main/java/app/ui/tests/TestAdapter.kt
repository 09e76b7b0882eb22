/*
 * Shows each TestData as a single padded TextView with its title and passes a tap to the
 * TestItemCallback. Rows are built in code without a layout file. DiffUtil matches rows by
 * invitation id and redraws them when any field differs.
 */
package app.ui.tests

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.test.android.R
import io.test.android.data.model.TestData

/** The tester's tests by title; a tap opens the test's invitation. */
class TestAdapter(private val testItemCallback: TestItemCallback) : ListAdapter<TestData, TestAdapter.TestViewHolder>(Diff) {
    class TestViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
        val padding = parent.resources.getDimensionPixelSize(R.dimen.space_small)
        return TestViewHolder(TextView(parent.context).apply {
            setPadding(padding, padding, padding, padding)
            // RecyclerView's own LayoutParams make each row span the full width, so the whole
            // width is tappable.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        val test = getItem(position)
        holder.view.text = test.title
        holder.view.setOnClickListener {
            // The listener is set again on every bind, so a recycled row reports the test it
            // currently shows.
            testItemCallback.onInvitationClick(test.invitationId, test.testCycleId, test.title, test.category)
        }
    }

    private object Diff : DiffUtil.ItemCallback<TestData>() {
        override fun areItemsTheSame(oldItem: TestData, newItem: TestData) = oldItem.invitationId == newItem.invitationId
        override fun areContentsTheSame(oldItem: TestData, newItem: TestData) = oldItem == newItem
    }
}
