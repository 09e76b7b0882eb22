/*
 * Renders TestCaseShortBugData rows through ListAdapter, which diffs each submitted list against
 * the previous one and forwards taps to the Listener. The row tap and the delete button hand over
 * different ids, so the listener decides what to open or delete from the ids and the type alone.
 */
package io.test.android.testcase.execution

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.TestCaseBugType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.databinding.ItemTestCaseBugBinding

/** The bugs and reproductions of a failed test-case step: a row opens its item (a reproduction by its own id), its button deletes it. */
class BugsAdapter(private val listener: Listener) :
    ListAdapter<TestCaseShortBugData, BugsAdapter.BugViewHolder>(object : DiffUtil.ItemCallback<TestCaseShortBugData>() {
        /**
         * Rows are matched by id, so an item whose id stays the same but whose other fields change
         * is redrawn in place rather than removed and inserted.
         */
        override fun areItemsTheSame(old: TestCaseShortBugData, new: TestCaseShortBugData) = old.id == new.id
        /**
         * With ==, a row is rebound only when the item's equals reports a change.
         */
        override fun areContentsTheSame(old: TestCaseShortBugData, new: TestCaseShortBugData) = old == new
    }) {

    interface Listener {
        fun onBugAction(bugId: String, reproductionId: String, type: TestCaseBugType)
        fun onItemAction(itemId: String, type: TestCaseBugType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BugViewHolder(ItemTestCaseBugBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BugViewHolder, position: Int) {
        val bug = getItem(position)
        holder.binding.titleTv.text = bug.title
        // A reproduction has a non-blank reproductionId and opens by it; when reproductionId is
        // blank or only spaces, the row opens by the bug's own id.
        holder.binding.root.setOnClickListener { listener.onItemAction(bug.reproductionId.ifBlank { bug.id }, bug.type) }
        // Delete passes both ids unchanged, a blank reproductionId included, so the listener can
        // tell a bug from a reproduction.
        holder.binding.deleteBtn.setOnClickListener { listener.onBugAction(bug.id, bug.reproductionId, bug.type) }
    }

    class BugViewHolder(val binding: ItemTestCaseBugBinding) : RecyclerView.ViewHolder(binding.root)
}
