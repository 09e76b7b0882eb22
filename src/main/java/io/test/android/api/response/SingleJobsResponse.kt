package io.test.android.api.response

class SingleJobsResponse
