package io.test.android.data.model

/** A bug to reproduce, with the files of the reproduction it comes from (none for a new one). */
data class ReproduceData(
    val bugData: BugData? = null,
    val reproductionAttachments: List<AttachmentData> = emptyList()
)
