package io.test.android.api.response

import io.test.android.data.model.TesterActivityItemDataType

/** One item of an activity dashboard list, as the API gives it. */
interface TesterActivityInfoType {
    fun convert(): TesterActivityItemDataType
}
