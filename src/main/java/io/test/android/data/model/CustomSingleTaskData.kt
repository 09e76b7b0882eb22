/*
 * Turns the API's custom single task into the model the task screen uses. String fields fall back
 * to blank. Each nested part (precondition, reservation, execution, status, pricing) is built by
 * its own data class from the matching API sub-object.
 */
package io.test.android.data.model

import io.test.android.api.response.CustomSingleTaskInfo

/** A custom single task as the task screen shows it; missing fields are blank. */
data class CustomSingleTaskData(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val instructions: String = "",
    val iconUrl: String = "",
    val externalSubmissionUrl: String = "",
    val urlInfo: String = "",
    val type: String = "",
    val precondition: SingleTaskPreconditionData = SingleTaskPreconditionData(),
    val reservation: SingleTaskReservationData = SingleTaskReservationData(),
    val execution: SingleTaskExecutionData = SingleTaskExecutionData(),
    val status: SingleTaskStatusData = SingleTaskStatusData(),
    val pricing: SingleTaskPricingData = SingleTaskPricingData(),
) {
    /**
     * Uses ?: where other models use orEmpty, with the same result: a null info or a null field
     * gives an empty string. The nested constructors get info's sub-objects, or null when info
     * itself is null.
     */
    constructor(info: CustomSingleTaskInfo?) : this(
        id = info?.id ?: "",
        title = info?.title ?: "",
        description = info?.description ?: "",
        instructions = info?.instructions ?: "",
        iconUrl = info?.iconUrl ?: "",
        externalSubmissionUrl = info?.externalSubmissionUrl ?: "",
        urlInfo = info?.urlInfo ?: "",
        type = info?.type ?: "",
        precondition = SingleTaskPreconditionData(info?.precondition),
        reservation = SingleTaskReservationData(info?.reservation),
        execution = SingleTaskExecutionData(info?.execution),
        status = SingleTaskStatusData(info?.status),
        pricing = SingleTaskPricingData(info?.pricing),
    )
}
