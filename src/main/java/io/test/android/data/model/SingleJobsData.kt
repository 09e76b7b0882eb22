package io.test.android.data.model

import io.test.android.api.response.SingleJobInfo

/** The single jobs offered to the tester. */
data class SingleJobsData(val singleJobs: List<SingleJobData> = emptyList())

/** One single job: the invitation to open and its title. */
data class SingleJobData(val id: String, val title: String, val invitationType: SingleJobInvitationType) {
    companion object {
        /** Null for a job without an id or of a kind the app does not know. */
        fun from(info: SingleJobInfo): SingleJobData? {
            val type = SingleJobInvitationType.findType(info.type) ?: return null
            return SingleJobData(info.id ?: return null, info.title.orEmpty(), type)
        }
    }
}
