/*
 * Shows the single jobs in a RecyclerView, one plain text row per job, using the platform's simple
 * list item layout. The host passes in a Listener and calls setJobs with each new list. Binding a
 * row sets a click handler that passes the job's id, invitation type and title back to that
 * listener.
 */
package ui.singlejobs

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.test.android.data.model.SingleJobData
import io.test.android.data.model.SingleJobInvitationType

/** The single jobs, one title a row; tapping a row opens its job. */
class SingleJobsAdapter(private val listener: Listener) : RecyclerView.Adapter<SingleJobsAdapter.ViewHolder>() {

    interface Listener {
        fun onSingleJobInvitation(invitationId: String, invitationType: SingleJobInvitationType, jobTitle: String)
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private var jobs: List<SingleJobData> = emptyList()

    fun setJobs(jobs: List<SingleJobData>) {
        this.jobs = jobs
        /**
         * Redraws every row, because the new list is not compared with the old one.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = jobs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val job = jobs[position]
        holder.title.text = job.title
        holder.title.setOnClickListener { listener.onSingleJobInvitation(job.id, job.invitationType, job.title) }
    }
}
