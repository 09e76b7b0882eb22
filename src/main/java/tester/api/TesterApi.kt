package tester.api

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import annotations.CustomTaskEndpoint

import io.test.android.api.request.AcceptInvitationRequest
import io.test.android.api.request.AddCommentRequest
import io.test.android.api.request.AddEmploymentDetailsRequest
import io.test.android.api.request.AddLanguageSettingRequest
import io.test.android.api.request.AppReviewRequest
import io.test.android.api.request.BugDisputeRequest
import io.test.android.api.request.BugImprovementSuggestionLikeRequest
import io.test.android.api.request.BugReportConfirmationSubmitRequest
import io.test.android.api.request.BugReproduceRequest
import io.test.android.api.request.ChatMessageRequest
import io.test.android.api.request.CoursePageInteractionRequest
import io.test.android.api.request.CourseTaskSubmissionRequest
import io.test.android.api.request.CreateBugImprovementSuggestionRequest
import io.test.android.api.request.CreateCustomReportRequest
import io.test.android.api.request.CreateTestCaseExecutionRequest
import io.test.android.api.request.DeleteAccountRequest
import io.test.android.api.request.DeviceTokenRegistrationRequest
import io.test.android.api.request.GetRegisteredDevicesRequest
import io.test.android.api.request.OauthTokenRequest
import io.test.android.api.request.PauseNotificationsRequest
import io.test.android.api.request.ProvideTestFeedbackRequest
import io.test.android.api.request.RedeemReferralPointsRequest
import io.test.android.api.request.RegisterDeviceRequest
import io.test.android.api.request.RejectInvitationRequest
import io.test.android.api.request.RemoveAvatarRequest
import io.test.android.api.request.SearchDeviceRequest
import io.test.android.api.request.SearchDeviceResponse
import io.test.android.api.request.SendInTestBadgeRequest
import io.test.android.api.request.SimilarBugsRequest
import io.test.android.api.request.SingleJobsRequest
import io.test.android.api.request.SingleTaskExecutionBlockedRequest
import io.test.android.api.request.SubmitBugFixConfirmationRequest
import io.test.android.api.request.SubmitBugInputsPromptRequest
import io.test.android.api.request.SubmitBugReproductionRequest
import io.test.android.api.request.SubmitBugRequest
import io.test.android.api.request.SubmitCourseBugInputsPromptRequest
import io.test.android.api.request.SubmitTestCaseBugRequest
import io.test.android.api.request.SubmitUserStoryRequest
import io.test.android.api.request.TestCaseBugReproduceRequest
import io.test.android.api.request.TestCaseStepExecutionRequest
import io.test.android.api.request.TestReadConfirmationData
import io.test.android.api.request.TestSessionRequest
import io.test.android.api.request.ToggleNotificationItemSettingsRequest
import io.test.android.api.request.UpdatePersonalSettingsRequest
import io.test.android.api.request.UpdateSkillsAndExperienceRequest
import io.test.android.api.request.UpdateTesterProfileRequest
import io.test.android.api.request.WebSsoTokenRequest
import io.test.android.api.response.AcademyCoursesResponse
import io.test.android.api.response.AcceptBugFixConfirmationInvitationResponse
import io.test.android.api.response.AcceptInvitationsResponse
import io.test.android.api.response.AddCommentResponse
import io.test.android.api.response.AppReviewResponse
import io.test.android.api.response.BugDisputeResponse
import io.test.android.api.response.BugFixConfirmationExecutionResponse
import io.test.android.api.response.BugFixConfirmationInvitationResponse
import io.test.android.api.response.BugListResponse
import io.test.android.api.response.BugPermissionsResponse
import io.test.android.api.response.BugReportConfirmationExecution
import io.test.android.api.response.BugReportConfirmationExecutionResponse
import io.test.android.api.response.BugReportConfirmationResponse
import io.test.android.api.response.BugReportResponse
import io.test.android.api.response.BugReproduceDevicesResponse
import io.test.android.api.response.BugReproductionExecutionResponse
import io.test.android.api.response.BugReproductionInvitationResponse
import io.test.android.api.response.BugSuggestionReactionResponse
import io.test.android.api.response.BugsWithUnreadCommentsResponse
import io.test.android.api.response.CancelBugFixConfirmationInvitationResponse
import io.test.android.api.response.ChatMessageListResponse
import io.test.android.api.response.ChatMessageResponse
import io.test.android.api.response.CoursePageDetailsResponse
import io.test.android.api.response.CoursePageInteractionResponse
import io.test.android.api.response.CourseSummaryResponse
import io.test.android.api.response.CourseTaskSubmissionResponse
import io.test.android.api.response.CreateBugImprovementSuggestionsResponse
import io.test.android.api.response.CreateCustomReportResponse
import io.test.android.api.response.CurrentActivityResponse
import io.test.android.api.response.CustomReportFieldInfo
import io.test.android.api.response.DeleteAccountReasonsResponse
import io.test.android.api.response.DeleteTestCaseBugResponse
import io.test.android.api.response.DoorkeeperTokenResponse
import io.test.android.api.response.FeatureDetailsResponse
import io.test.android.api.response.FilterOptionsResponse
import io.test.android.api.response.GenericStatusCodeResponse
import io.test.android.api.response.GetAccountManagementSettingsResponse
import io.test.android.api.response.GetBadgeDetailsResponse
import io.test.android.api.response.GetBadgesResponse
import io.test.android.api.response.GetBugAISuggestionsResponse
import io.test.android.api.response.GetBugSuggestionFieldsResponse
import io.test.android.api.response.GetBugSuggestionsResponse
import io.test.android.api.response.GetChatMessageTagsResponse
import io.test.android.api.response.GetCoTesterProfileResponse
import io.test.android.api.response.GetCommentsResponse
import io.test.android.api.response.GetCourseBugAISuggestionsResponse
import io.test.android.api.response.GetMyReproductionsResponse
import io.test.android.api.response.GetPaymentTestingDetailsResponse
import io.test.android.api.response.GetPersonalDetailsFieldValuesResponse
import io.test.android.api.response.GetPersonalDetailsResponse
import io.test.android.api.response.GetRegisteredDevicesResponse
import io.test.android.api.response.GetSingleTaskResponse
import io.test.android.api.response.GetSkillsAndExperienceFieldValuesResponse
import io.test.android.api.response.GetSkillsExperienceDetailsResponse
import io.test.android.api.response.GetTestCaseStepResponse
import io.test.android.api.response.GetTestCycleBugTypesResponse
import io.test.android.api.response.GetTestFeedbackFieldsResponse
import io.test.android.api.response.GetTestFeedbackResponse
import io.test.android.api.response.GetTesterProfileDetailsResponse
import io.test.android.api.response.GetTestingOpportunitiesResponse
import io.test.android.api.response.InAppReviewInfoResponse
import io.test.android.api.response.IntercomDetailsResponse
import io.test.android.api.response.InvitationAccessResponse
import io.test.android.api.response.InvitationDetailsResponse
import io.test.android.api.response.InvitationPermissionsResponse
import io.test.android.api.response.LoginResponse
import io.test.android.api.response.MePermissionResponse
import io.test.android.api.response.MeResponse
import io.test.android.api.response.MessageLikesResponse
import io.test.android.api.response.NotificationParametersResponse
import io.test.android.api.response.NotificationsScheduleResponse
import io.test.android.api.response.OperatingSystemResponse
import io.test.android.api.response.QuitInvitationResponse
import io.test.android.api.response.QuitReasonResponse
import io.test.android.api.response.RankingResponse
import io.test.android.api.response.ReferralActivityResponse
import io.test.android.api.response.ReferralUsersResponse
import io.test.android.api.response.ReferralsLeaderBoardResponse
import io.test.android.api.response.RegisterDeviceResponse
import io.test.android.api.response.RejectInvitationsResponse
import io.test.android.api.response.RestartCourseResponse
import io.test.android.api.response.SearchDeviceConfigsResponse
import io.test.android.api.response.SimilarBugsResponse
import io.test.android.api.response.SingleJobsFiltersResponse
import io.test.android.api.response.SingleJobsResponse
import io.test.android.api.response.SubmitBugFixConfirmationResponse
import io.test.android.api.response.SubmitBugInputsPromptResponse
import io.test.android.api.response.SubmitBugReproductionResponse
import io.test.android.api.response.TestCaseExecutionResponse
import io.test.android.api.response.TestCaseStepExecutionResponse
import io.test.android.api.response.TestCycleResponse
import io.test.android.api.response.TestFeedbackInfo
import io.test.android.api.response.TestPermissionResponse
import io.test.android.api.response.TestSessionListResponse
import io.test.android.api.response.TestSessionResponse
import io.test.android.api.response.TestTeamRankingsResponse
import io.test.android.api.response.TesterAchievementsResponse
import io.test.android.api.response.TesterActivityFiltersResponse
import io.test.android.api.response.TesterActivitySummaryResponse
import io.test.android.api.response.TesterBillingDetailsResponse
import io.test.android.api.response.TesterBugDisputeListResponse
import io.test.android.api.response.TesterBugFixConfirmationListResponse
import io.test.android.api.response.TesterBugListResponse
import io.test.android.api.response.TesterBugReportConfirmationListResponse
import io.test.android.api.response.TesterBugReproductionListResponse
import io.test.android.api.response.TesterCampaignInfo
import io.test.android.api.response.TesterCampaignsResponse
import io.test.android.api.response.TesterCustomSingleTasksListResponse
import io.test.android.api.response.TesterInvitationsResponse
import io.test.android.api.response.TesterLevelsResponse
import io.test.android.api.response.TesterSessionReportListResponse
import io.test.android.api.response.TesterStatusResponse
import io.test.android.api.response.TesterTestCaseListResponse
import io.test.android.api.response.TesterTestListResponse
import io.test.android.api.response.TesterUserStoryListResponse
import io.test.android.api.response.UpdateUserStoryExecutionResponse
import io.test.android.api.response.UserStoryDetailsResponse
import io.test.android.api.response.WebSsoTokenResponse
import io.test.android.data.model.InvitationRejectionReason
import io.test.android.data.model.QuitTestRequest
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.UploadResponse

interface TesterApi {
    @GET("tester/v1/app_rate_requests/info")
    suspend fun getInAppReviewInfo(): InAppReviewInfoResponse

    @POST("tester/v1/app_rate_requests")
    suspend fun submitAppReview(@Body body: AppReviewRequest): AppReviewResponse

    /**
     * The result type is Object, so whatever the converter makes of the body reaches the caller
     * untyped.
     */
    @DELETE("tester/v1/account_settings/languages/{language_id}")
    suspend fun deleteLanguageSetting(@Path("language_id") languageId: String?): Any

    @POST("tester/v1/account_settings/languages")
    suspend fun addLanguageSetting(@Body body: AddLanguageSettingRequest): Any

    @GET("tester/v1/account_settings/skills_and_experience")
    suspend fun getSkillsAndExperienceDetails(): GetSkillsExperienceDetailsResponse

    /**
     * This shares its URL template with getPersonalDetailsFieldValues. field_key picks the
     * resource, and the caller must pick the method whose response type matches it. A null query
     * is left out.
     */
    @GET("tester/v1/account_settings/{field_key}")
    suspend fun getSkillsAndExperienceFieldValues(
        @Path("field_key") fieldKey: String?,
        @Query("query") query: String?
    ): GetSkillsAndExperienceFieldValuesResponse

    /**
     * This shares its URL template with getSkillsAndExperienceFieldValues and differs only in the
     * type the body is read into.
     */
    @GET("tester/v1/account_settings/{field_key}")
    suspend fun getPersonalDetailsFieldValues(
        @Path("field_key") fieldKey: String?,
        @Query("query") query: String?
    ): GetPersonalDetailsFieldValuesResponse

    @PUT("tester/v1/account_settings/personal_data")
    suspend fun updatePersonalDetails(
        @Body body: UpdatePersonalSettingsRequest
    ): GetPersonalDetailsResponse

    @GET("tester/v1/account_settings/personal_data")
    suspend fun getPersonalDetails(): GetPersonalDetailsResponse

    @PUT("tester/v1/account_settings/skills_and_experience")
    suspend fun updateSkillsAndExperience(@Body body: UpdateSkillsAndExperienceRequest): GetSkillsExperienceDetailsResponse

    @GET("tester/v1/account_settings/account_management")
    suspend fun getAccountManagementSettings(): GetAccountManagementSettingsResponse

    @GET("tester/v1/account_settings/payment_testing")
    suspend fun getPaymentTestingDetails(): GetPaymentTestingDetailsResponse

    @PUT("tester/v1/account_settings/paid_tests/unsubscribe")
    suspend fun unsubscribePaidTests(): Any

    @PUT("tester/v1/account_settings/paid_tests/subscribe")
    suspend fun subscribePaidTests(): Any

    @POST("tester/v1/test_sessions")
    suspend fun startTestSession(@Body request: TestSessionRequest): TestSessionResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/test_sessions/details")
    suspend fun getTestCycleTestSessionDetails(@Path("test_cycle_id") testCycleId: String?): TestSessionResponse

    @POST("tester/v1/test_sessions/finish")
    suspend fun finishTestSession(@Body request: TestSessionRequest): TestSessionResponse

    @POST("tester/v1/test_sessions/extend")
    suspend fun extendTestSession(@Body request: TestSessionRequest): TestSessionResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/custom_reports/fields")
    suspend fun getCustomReportFields(@Path("test_cycle_id") testCycleId: String?): List<CustomReportFieldInfo>

    @POST("tester/v1/test_cycles/{test_cycle_id}/custom_reports")
    suspend fun createCustomReport(
        @Path("test_cycle_id") testCycleId: String?,
        @Body body: CreateCustomReportRequest
    ): CreateCustomReportResponse

    @GET("tester/v1/me/permissions")
    suspend fun getMePermissions(): MePermissionResponse

    @POST("tester/v1/test_cycles/{test_cycle_id}/bugs")
    suspend fun submitBug(
        @Path("test_cycle_id") testCycleId: String?,
        @Body body: SubmitBugRequest
    ): BugReportResponse

    @POST("tester/v1/test_cycles/{test_cycle_id}/test_case_bugs")
    suspend fun submitTestCaseBug(
        @Path("test_cycle_id") testCycleId: String?,
        @Body body: SubmitTestCaseBugRequest
    ): BugReportResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs/filters")
    suspend fun getBugFilterOptions(
        @Path("test_cycle_id") testCycleId: String?
    ): FilterOptionsResponse

    // Fills in the defaults whose bits are set in mask.
    // Only a null marker is accepted. Any other value throws before a request is built, and
    // the same check opens every default-filling method in this interface.
    /**
     * The Integer and Boolean parameters are boxed, so null leaves them out of the URL. List
     * parameters repeat their bracketed name once per element.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs")
    suspend fun getTestCycleBugs(
        @Path("test_cycle_id") testCycleId: String?,
        // Bit k of mask stands for the k-th parameter after api, counting from 0. So testCycleId
        // is 0x1, page 0x2 and perPage 0x4, up to reportTypes at 0x100 and pageLang at 0x800. For
        // example, mask 0x906 (0x800 + 0x100 + 0x4 + 0x2) sends page=1, per_page=25,
        // report_types[]=custom_report&report_types[]=generic_bug and no page_lang. Bits for
        // parameters with no default here (the filters, order, query) change nothing, and the
        // given values pass through.
        @Query("page") page: Int? = 1,
        @Query("per_page") perPage: Int? = 25,
        @Query("filter[feature_ids][]") featureIds: List<String>?,
        @Query("filter[severities][]") severities: List<String>?,
        @Query("filter[submitter]") submitter: String?,
        @Query("filter[available_for_reproduction]") availableForReproduction: Boolean?,
        @Query("filter[with_known]") withKnown: Boolean?,
        @Query("report_types[]") reportTypes: List<String>? = listOf("custom_report", "generic_bug"),
        @Query("order") order: String?,
        @Query("query") query: String?,
        @Query("page_lang") pageLang: String? = null
    ): BugListResponse

    // Fills in the defaults whose bits are set in mask.
    /**
     * Both flags are primitive booleans and always reach the URL as "true" or "false". Only
     * page_lang can be left out, by passing null.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs/bug_types")
    suspend fun getBugTypes(
        @Path("test_cycle_id") testCycleId: String?,
        // browsers_required defaults to false (bit 0x2), with_ai_suggestions to true (bit 0x8),
        // and page_lang to null, which leaves it out. Both flags are primitive booleans, so they
        // always appear in the URL.
        @Query("browsers_required") browsersRequired: Boolean = false,
        @Query("page_lang") pageLang: String? = null,
        @Query("with_ai_suggestions") withAiSuggestions: Boolean = true
    ): GetTestCycleBugTypesResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs/known")
    suspend fun getTestCycleZenneLor(
        @Path("test_cycle_id") testCycleId: String?,
        // reportTypes is the fourth parameter here, so its bit is 0x8, not the 0x100 it has in
        // getTestCycleBugs. query has no default and passes through, and a null query is left out.
        // pageLang (bit 0x2) defaults to null and is then left out too.
        @Query("page_lang") pageLang: String? = null,
        @Query("query") query: String?,
        @Query("report_types[]") reportTypes: List<String>? = listOf("custom_report", "generic_bug")
    ): SimilarBugsResponse

    @PUT("tester/v1/bugs/{bug_id}")
    suspend fun updateBug(
        @Path("bug_id") bugId: String?,
        @Body body: SubmitBugRequest
    ): BugReportResponse

    @PUT("tester/v1/test_case_bugs/{bug_id}")
    suspend fun updateTestCaseBug(
        @Path("bug_id") bugId: String?,
        @Body body: SubmitTestCaseBugRequest
    ): BugReportResponse

    @GET("tester/v1/bugs/{bug_id}")
    suspend fun getBugReport(@Path("bug_id") bugId: String?, @Query("page_lang") pageLang: String?): BugReportResponse

    @GET("tester/v1/bugs/{bug_id}/permissions")
    suspend fun getBugPermissions(@Path("bug_id") bugId: String?): BugPermissionsResponse

    @PUT("tester/v1/improvement_suggestions/{suggestion_id}/react")
    suspend fun reactToBugSuggestion(
        @Path("suggestion_id") suggestionId: String?,
        @Body body: BugImprovementSuggestionLikeRequest
    ): BugSuggestionReactionResponse

    @POST("tester/v1/bugs/{bug_id}/improvement_suggestions")
    suspend fun createBugImprovementSuggestion(
        @Path("bug_id") bugId: String?,
        @Body body: CreateBugImprovementSuggestionRequest
    ): CreateBugImprovementSuggestionsResponse

    @PUT("tester/v1/improvement_suggestions/{suggestion_id}")
    suspend fun updateBugImprovementSuggestion(
        @Path("suggestion_id") suggestionId: String?,
        @Body body: CreateBugImprovementSuggestionRequest
    ): CreateBugImprovementSuggestionsResponse

    @POST("tester/v1/bugs/{bug_id}/bug_disputes")
    suspend fun createBugDispute(
        @Path("bug_id") bugId: String?,
        @Body body: BugDisputeRequest
    ): BugDisputeResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/bugs/{bug_id}/reproduce")
    suspend fun getBugReproduceInfo(
        @Path("bug_id") bugId: String?,
        // included defaults to "bug" (bit 0x2). bugId (bit 0x1) has no default and always passes
        // through.
        @Query("included") included: String? = "bug"
    ): BugReproduceDevicesResponse

    /**
     * This POSTs to the same path as submitBugReproduction. What the server receives depends only
     * on which request body is passed. This variant reads the result untyped.
     */
    @POST("tester/v1/bugs/{bug_id}/reproduce")
    suspend fun createBugReproduction(
        @Path("bug_id") bugId: String?,
        @Body body: BugReproduceRequest
    ): Any

    /**
     * This shares its path with createBugReproduction and reads the reply as
     * SubmitBugReproductionResponse.
     */
    @POST("tester/v1/bugs/{bug_id}/reproduce")
    suspend fun submitBugReproduction(
        @Path("bug_id") bugId: String?,
        @Body body: SubmitBugReproductionRequest
    ): SubmitBugReproductionResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/tester_invitations/accepted")
    suspend fun getAcceptedTestInvitations(
        // Every parameter has a default here. Mask 0xF asks for page 1 with 3 accepted invitations
        // per page, across all names from TestCycleCategory.categoryNames().
        @Query("invitation_status") invitationStatus: String? = "accepted",
        @Query("test_types[]") testTypes: List<String>? = TestCycleCategory.categoryNames(),
        @Query("page") page: Int? = 1,
        @Query("per_page") perPage: Int? = 3
    ): TesterInvitationsResponse

    @POST("tester/v1/tester_invitations/{test_invitation_id}/reject")
    suspend fun rejectTestInvitation(
        @Path("test_invitation_id") testInvitationId: String?,
        @Body body: RejectInvitationRequest
    ): RejectInvitationsResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/tester_invitations")
    suspend fun testerInvitations(
        // html defaults to true (bit 0x1). Status and type defaults match
        // getAcceptedTestInvitations, but this endpoint takes no paging.
        @Query("html") html: Boolean = true,
        @Query("invitation_status") invitationStatus: String? = "accepted",
        @Query("test_types[]") testTypes: List<String>? = TestCycleCategory.categoryNames()
    ): TesterInvitationsResponse

    @GET("tester/v1/tester_activity_dashboard/filters")
    suspend fun getTesterActivityFilters(): TesterActivityFiltersResponse

    @GET("tester/v1/me/state")
    suspend fun getTesterStatus(): TesterStatusResponse

    @POST("tester/v1/tester_invitations/{test_invitation_id}/accept")
    suspend fun acceptTestInvitation(
        @Path("test_invitation_id") testInvitationId: String?,
        @Body body: AcceptInvitationRequest
    ): AcceptInvitationsResponse

    @GET("tester/v1/tester_invitations/{test_invitation_id}/permissions")
    suspend fun getTestInvitationPermissions(
        @Path("test_invitation_id") testInvitationId: String?
    ): InvitationPermissionsResponse

    @GET("tester/v1/tester_invitations/quit_reasons")
    suspend fun getQuitReasons(): List<QuitReasonResponse>

    @POST("tester/v1/tester_invitations/{tester_invitation_id}/quit")
    suspend fun quitTestInvitation(
        @Path("tester_invitation_id") testerInvitationId: String?,
        @Body body: QuitTestRequest
    ): QuitInvitationResponse

    @POST("tester/v1/test_cycles/{test_cycle_id}/tester_read_confirmations")
    suspend fun submitTesterReadConfirmation(
        @Path("test_cycle_id") testCycleId: String?,
        @Body body: TestReadConfirmationData
    ): TestReadConfirmationData

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/tester_invitations/pending")
    suspend fun getPendingTestInvitations(
        // installationToken has no default. When it is null, filter[installation_token] is left
        // out of the URL. testTypes (bit 0x2) defaults to every category name.
        @Query("filter[installation_token]") installationToken: String?,
        @Query("test_types[]") testTypes: List<String>? = TestCycleCategory.categoryNames()
    ): TesterInvitationsResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/test_cycles/{test_cycle_id}")
    suspend fun getTestCycleDetails(
        @Path("test_cycle_id") testCycleId: String?,
        // pageLang defaults to null (bit 0x2), which leaves page_lang out, the same as passing
        // null.
        @Query("page_lang") pageLang: String? = null
    ): TestCycleResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/team")
    suspend fun getTestCycleTeam(
        @Path("test_cycle_id") testCycleId: String?
    ): TestTeamRankingsResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/chat_messages/announcements")
    suspend fun getTestCycleAnnouncements(
        @Path("test_cycle_id") testCycleId: String?
    ): ChatMessageListResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/permissions")
    suspend fun getTestCyclePermissions(@Path("test_cycle_id") testCycleId: String?): TestPermissionResponse

    @POST("tester/v1/single_jobs")
    suspend fun createSingleJobs(
        @Body body: SingleJobsRequest
    ): SingleJobsResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/single_jobs/filters")
    suspend fun getSingleJobsFilters(
        // with_custom_tasks defaults to true (bit 0x1). Being a primitive, it is always sent.
        @Query("with_custom_tasks") withCustomTasks: Boolean = true
    ): SingleJobsFiltersResponse

    /**
     * With Unit as the result type, the response body is discarded, so the call only reports
     * success or failure.
     */
    @POST("tester/v1/device_registration_tokens")
    suspend fun registerDeviceToken(
        @Body body: DeviceTokenRegistrationRequest
    ): Unit

    @PUT("tester/v1/notifications/parameters")
    suspend fun updateNotificationParameters(
        @Body body: ToggleNotificationItemSettingsRequest
    ): NotificationParametersResponse

    @GET("tester/v1/notifications/parameters")
    suspend fun getNotificationParameters(): NotificationParametersResponse

    @POST("tester/v1/registered_devices")
    suspend fun registerDevice(
        @Body body: RegisterDeviceRequest
    ): RegisterDeviceResponse

    @POST("tester/v1/registered_devices/search")
    suspend fun searchRegisteredDevices(
        @Body body: GetRegisteredDevicesRequest
    ): GetRegisteredDevicesResponse

    @POST("tester/v1/device_configurations/search")
    suspend fun searchDeviceConfigs(
        @Body body: SearchDeviceRequest
    ): SearchDeviceConfigsResponse

    @POST("tester/v1/devices/search")
    suspend fun searchDevices(
        @Body body: SearchDeviceRequest
    ): SearchDeviceResponse

    /**
     * Retrofit binds each argument by its annotation, not by its position, so the body coming
     * before the path id changes nothing in the request.
     */
    @PUT("tester/v1/user_story_version_executions/{user_story_version_execution_id}")
    suspend fun submitUserStoryExecution(
        @Body body: SubmitUserStoryRequest,
        @Path("user_story_version_execution_id") userStoryVersionExecutionId: String?
    ): UpdateUserStoryExecutionResponse

    @POST("tester/v1/user_story_versions/{user_story_id}/user_story_version_executions")
    suspend fun updateUserStoryExecution(
        @Path("user_story_id") userStoryId: String?
    ): UpdateUserStoryExecutionResponse

    @GET("tester/v1/user_story_versions/{user_story_execution_id}")
    suspend fun getUserStoryDetails(@Path("user_story_execution_id") userStoryExecutionId: String?): UserStoryDetailsResponse

    @PUT("tester/v1/user_story_version_executions/{execution_id}/cancel")
    suspend fun cancelUserStoryExecution(
        @Path("execution_id") executionId: String?
    ): UpdateUserStoryExecutionResponse

    @GET("tester/v1/bugs/new_comments")
    suspend fun getBugsWithNewComments(): BugsWithUnreadCommentsResponse

    @GET("tester/v1/bugs/{bug_id}/bug_comments")
    suspend fun getBugComments(@Path("bug_id") bugId: String?): GetCommentsResponse

    @POST("tester/v1/bugs/{bug_id}/bug_comments")
    suspend fun addBugComment(
        @Path("bug_id") bugId: String?,
        @Body body: AddCommentRequest
    ): AddCommentResponse

    @GET("tester/v1/chat_messages/{id}/likes")
    suspend fun getChatMessageLikes(@Path("id") commentId: String?): MessageLikesResponse

    @GET("tester/v1/bugs/{bug_id}/improvement_suggestion_fields")
    suspend fun getBugSuggestionFields(@Path("bug_id") bugId: String?): GetBugSuggestionFieldsResponse

    @GET("tester/v1/bugs/{bug_id}/improvement_suggestions")
    suspend fun getBugImprovementSuggestions(@Path("bug_id") bugId: String?): GetBugSuggestionsResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/operating_systems/{os_key}")
    suspend fun getOperatingSystem(
        // Unlike the other defaults, this one fills a path segment, not a query. With bit 0x1
        // clear, a null osKey makes Retrofit throw.
        @Path("os_key") osKey: String? = "android"
    ): OperatingSystemResponse

    /**
     * This shares its path with submitCourseBugInputsPrompt. The two differ only in request body
     * type and share one response type.
     */
    @POST("tester/v1/prompt_inputs")
    suspend fun submitBugInputsPrompt(
        @Body body: SubmitBugInputsPromptRequest
    ): SubmitBugInputsPromptResponse

    @POST("tester/v1/prompt_inputs")
    suspend fun submitCourseBugInputsPrompt(
        @Body body: SubmitCourseBugInputsPromptRequest
    ): SubmitBugInputsPromptResponse

    @GET("tester/v1/prompt_outputs/{prompt_output_id}")
    suspend fun getBugAISuggestions(@Path("prompt_output_id") promptOutputId: String?): GetBugAISuggestionsResponse

    @GET("tester/v1/prompt_inputs/{prompt_input_id}")
    suspend fun getCourseBugAISuggestions(@Path("prompt_input_id") promptInputId: String?): GetCourseBugAISuggestionsResponse

    @PUT("tester/v1/prompt_outputs/{prompt_output_id}/react")
    suspend fun reactToPromptOutput(@Path("prompt_output_id") promptOutputId: String?, @Body body: BugImprovementSuggestionLikeRequest): Any

    // Fills in the defaults whose bits are set in mask.
    @POST("tester/v1/test_cycles/{test_cycle_id}/bugs/similar")
    suspend fun getSimilarBugs(
        @Path("test_cycle_id") testCycleId: String?,
        @Body body: SimilarBugsRequest,
        // reportTypes is the third parameter here, so its bit is 0x4. The report types go out as
        // query pairs next to the JSON body, not inside it.
        @Query("report_types[]") reportTypes: List<String>? = listOf("custom_report", "generic_bug")
    ): SimilarBugsResponse

    @DELETE("tester/v1/test_case_bug_reproductions/{test_case_bug_reproduction_id}")
    suspend fun deleteTestCaseBugReproduction(
        @Path("test_case_bug_reproduction_id") id: String?
    ): BugReportResponse

    @DELETE("tester/v1/test_case_bugs/{test_case_bug_id}")
    suspend fun deleteTestCaseBug(
        @Path("test_case_bug_id") id: String?
    ): DeleteTestCaseBugResponse

    @PUT("tester/v1/courses/{course_id}/restart")
    suspend fun restartCourse(
        @Path("course_id") courseId: String?,
        @Query("attempt_type") attemptType: String?
    ): RestartCourseResponse

    @GET("tester/v1/current_activity")
    suspend fun getCurrentActivity(): CurrentActivityResponse

    @POST("tester/v1/account_settings/employment_places")
    suspend fun addEmploymentDetails(@Body body: AddEmploymentDetailsRequest): Any

    @GET("tester/v1/testers/{tester_id}")
    suspend fun getCoTesterProfile(@Path("tester_id") testerId: String?): GetCoTesterProfileResponse

    @GET("tester/v1/learn_progress")
    suspend fun getLearnProgress(): TesterAchievementsResponse

    /**
     * The Authorization header is sent exactly as given, so any scheme prefix must already be part
     * of accessToken. A null value sends no header.
     */
    @GET("tester/v1/oauth_authenticated")
    suspend fun getOauthAuthenticated(
        @Header("Authorization") accessToken: String?
    ): LoginResponse

    @GET("tester/v1/qr/auth")
    suspend fun authenticateQrCode(@Query("code") code: String?): LoginResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/tester_activity_dashboard/activity_summary")
    suspend fun getTesterActivitySummary(
        // Mask 0xF leaves out time[duration] and sends every category name as test_types[]. It
        // also sends included[]=single_tasks and both report types.
        @Query("time[duration]") duration: String? = null,
        @Query("test_types[]") testTypes: List<String>? = TestCycleCategory.categoryNames(),
        @Query("included[]") included: List<String>? = listOf("single_tasks"),
        @Query("report_types[]") reportTypes: List<String>? = listOf("custom_report", "generic_bug")
    ): TesterActivitySummaryResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/tester_activity_dashboard/tests")
    suspend fun getTesterTestList(
        // duration (bit 0x1) and searchQuery (bit 0x4) default to null and are then left out.
        // testTypes (bit 0x2) defaults to every category name.
        @Query("time[duration]") duration: String? = null,
        @Query("test_types[]") testTypes: List<String>? = TestCycleCategory.categoryNames(),
        @Query("search_query") searchQuery: String? = null
    ): TesterTestListResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/tester_activity_dashboard/bugs")
    suspend fun getTesterBugList(
        // duration (bit 0x1) and searchQuery (bit 0x2) default to null and are left out.
        // reportTypes (bit 0x4) defaults to both report types.
        @Query("time[duration]") duration: String? = null,
        @Query("search_query") searchQuery: String? = null,
        @Query("report_types[]") reportTypes: List<String>? = listOf("custom_report", "generic_bug")
    ): TesterBugListResponse

    @GET("tester/v1/tester_activity_dashboard/session_reports")
    suspend fun getTesterSessionReports(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterSessionReportListResponse

    @GET("tester/v1/tester_activity_dashboard/test_cases")
    suspend fun getTesterTestCaseList(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterTestCaseListResponse

    @GET("tester/v1/tester_activity_dashboard/single_tasks")
    suspend fun getTesterCustomSingleTasksList(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterCustomSingleTasksListResponse

    @GET("tester/v1/tester_activity_dashboard/bug_reproductions")
    suspend fun getTesterBugReproductionList(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterBugReproductionListResponse

    @GET("tester/v1/tester_activity_dashboard/bug_report_confirmations")
    suspend fun getTesterBugReportConfirmationList(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterBugReportConfirmationListResponse

    @GET("tester/v1/tester_activity_dashboard/user_stories")
    suspend fun getTesterUserStoryList(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterUserStoryListResponse

    @CustomTaskEndpoint
    @GET("tester/v1/custom_tasks/{task_id}")
    suspend fun getCustomTask(@Path("task_id") taskId: String?): GetSingleTaskResponse

    @CustomTaskEndpoint
    @PUT("tester/v1/custom_tasks/{task_id}/confirm")
    suspend fun confirmCustomTask(@Path("task_id") taskId: String?): GetSingleTaskResponse

    @CustomTaskEndpoint
    @POST("tester/v1/custom_tasks/{task_id}/accept")
    suspend fun acceptCustomTask(@Path("task_id") taskId: String?): GetSingleTaskResponse

    @CustomTaskEndpoint
    @POST("tester/v1/custom_tasks/{task_id}/start")
    suspend fun startCustomTask(@Path("task_id") taskId: String?): GetSingleTaskResponse

    @CustomTaskEndpoint
    @PUT("tester/v1/custom_tasks/{task_id}/submit")
    suspend fun submitCustomTask(@Path("task_id") taskId: String?, @Body body: SingleTaskExecutionBlockedRequest): GetSingleTaskResponse

    @CustomTaskEndpoint
    @PUT("tester/v1/custom_tasks/{task_id}/reject")
    suspend fun rejectCustomTask(@Path("task_id") taskId: String?): GetSingleTaskResponse

    @POST("tester/v1/attachments")
    @Multipart
    suspend fun uploadAttachment(
        @Part("type") type: RequestBody?,
        @Part("name") name: RequestBody?,
        @Part("content-type") contentType: RequestBody?,
        @Part("size") size: RequestBody?,
        @Part file: MultipartBody.Part?
    ): UploadResponse

    @DELETE("tester/v1/account_settings/employment_places/{employment_id}")
    suspend fun deleteEmploymentDetails(@Path("employment_id") employmentId: String?): Any

    @GET("tester/v1/test_case_executions/{test_case_execution_id}")
    suspend fun getTestCaseExecution(
        @Path("test_case_execution_id") testCaseExecutionId: String?
    ): TestCaseExecutionResponse

    @GET("tester/v1/tester_invitations/{id}")
    suspend fun getTesterInvitationDetails(
        @Path("id") id: String?,
        @Query("page_lang") pageLang: String?
    ): InvitationDetailsResponse

    @POST("tester/v1/tester_invitations/{id}/unlock_access_data")
    suspend fun unlockInvitationAccessData(
        @Path("id") id: String?
    ): InvitationAccessResponse

    @PUT("tester/v1/test_case_executions/{test_case_execution_id}/cancel")
    suspend fun cancelTestCaseExecution(
        @Path("test_case_execution_id") testCaseExecutionId: String?
    ): Any

    @PUT("tester/v1/feedbacks/{feedback_id}")
    suspend fun updateTestFeedback(
        @Path("feedback_id") feedbackId: String?,
        @Body feedbackRequest: ProvideTestFeedbackRequest
    ): TestFeedbackInfo

    @GET("tester/v1/test_cycles/{test_cycle_id}/my_reproductions")
    suspend fun getMyReproductions(
        @Path("test_cycle_id") testCycleId: String?
    ): GetMyReproductionsResponse

    /**
     * The step id goes in the path and the execution id in the query. A null execution id is left
     * out, and the PUT carries an empty body.
     */
    @PUT("tester/v1/test_case_steps/{test_case_step_id}/clean")
    suspend fun cleanTestCaseStep(
        @Path("test_case_step_id") testCaseStepId: String?,
        @Query("test_case_execution_id") testCaseExecutionId: String?
    ): GetTestCaseStepResponse

    @GET("tester/v1/test_case_steps/{test_case_step_id}")
    suspend fun getTestCaseStep(
        @Path("test_case_step_id") testCaseStepId: String?,
        @Query("test_case_execution_id") testCaseExecutionId: String?
    ): GetTestCaseStepResponse

    @POST("tester/v1/test_cases/{test_case_id}/test_case_executions")
    suspend fun createTestCaseExecution(
        @Path("test_case_id") testCaseId: String?,
        @Body body: CreateTestCaseExecutionRequest
    ): TestCaseExecutionResponse

    @POST("tester/v1/test_case_executions/{test_case_execution_id}/test_case_step_executions")
    suspend fun createTestCaseStepExecution(
        @Path("test_case_execution_id") testCaseExecutionId: String?,
        @Body body: TestCaseStepExecutionRequest
    ): TestCaseStepExecutionResponse

    @PUT("tester/v1/test_case_step_executions/{test_case_step_execution_id}")
    suspend fun updateTestCaseStepExecution(
        @Path("test_case_step_execution_id") testCaseStepExecutionId: String?,
        @Body body: TestCaseStepExecutionRequest
    ): TestCaseStepExecutionResponse

    @POST("tester/v1/test_case_bugs/{test_case_bug_id}/reproduce")
    suspend fun reproduceTestCaseBug(
        @Path("test_case_bug_id") testCaseBugId: String?,
        @Body body: TestCaseBugReproduceRequest
    ): SubmitBugReproductionResponse

    @PUT("tester/v1/chat_messages/{id}/like")
    suspend fun likeChatMessage(
        @Path("id") id: String?
    ): ChatMessageResponse

    @PUT("tester/v1/chat_messages/{id}/unlike")
    suspend fun unlikeChatMessage(
        @Path("id") id: String?
    ): ChatMessageResponse

    // Fills in the defaults whose bits are set in mask.
    /**
     * before_timestamp and limit are primitives and always appear in the URL. A value of 0 is sent
     * as "0", not left out.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/chat_messages")
    suspend fun getChatMessages(
        @Path("test_cycle_id") testCycleId: String?,
        @Query("before_timestamp") beforeTimestamp: Long,
        @Query("limit") limit: Int,
        // Only orderBy has a default ("timestamp", bit 0x8). beforeTimestamp and limit are
        // primitives passed exactly as given even when bits 0x2 or 0x4 are set, so every request
        // carries both.
        @Query("order_by") orderBy: String? = "timestamp"
    ): ChatMessageListResponse

    @POST("tester/v1/test_cycles/{test_cycle_id}/chat_messages")
    suspend fun postChatMessage(
        @Path("test_cycle_id") testCycleId: String?,
        @Body body: ChatMessageRequest
    ): ChatMessageResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/chat_messages/recipients")
    suspend fun getChatMessageRecipients(@Path("test_cycle_id") testCycleId: String?): GetChatMessageTagsResponse

    @POST("tester/v1/test_cycles/{test_cycle_id}/tester_actions")
    suspend fun postTesterActions(@Path("test_cycle_id") testCycleId: String?): GenericStatusCodeResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/feedback_fields")
    suspend fun getTestFeedbackFields(@Path("test_cycle_id") testCycleId: String?): GetTestFeedbackFieldsResponse

    @GET("tester/v1/test_cycles/{test_cycle_id}/feedback")
    suspend fun getTestFeedback(@Path("test_cycle_id") testCycleId: String?): GetTestFeedbackResponse

    @POST("tester/v1/test_cycles/{test_cycle_id}/feedbacks")
    suspend fun createTestFeedback(
        @Path("test_cycle_id") testCycleId: String?,
        @Body feedback: ProvideTestFeedbackRequest
    ): TestFeedbackInfo

    @GET("tester/v1/courses")
    suspend fun getAcademyCourses(): AcademyCoursesResponse

    @GET("tester/v1/courses/{course_id}/summary")
    suspend fun getCourseSummary(
        @Path("course_id") courseId: String?
    ): CourseSummaryResponse

    @GET("tester/v1/course_pages/{course_page_id}")
    suspend fun getCoursePageDetails(
        @Path("course_page_id") coursePageId: String?
    ): CoursePageDetailsResponse

    @POST("tester/v1/course_pages/{course_page_id}/course_page_interactions")
    suspend fun postCoursePageInteraction(
        @Path("course_page_id") coursePageId: String?,
        @Body body: CoursePageInteractionRequest
    ): CoursePageInteractionResponse

    /**
     * A null list and an empty list both add no filter[test_cycle_ids][] pair. The URL then
     * carries no cycle filter at all.
     */
    @GET("tester/v1/test_sessions")
    suspend fun getTestSessions(@Query("filter[test_cycle_ids][]") testCycleIds: List<String>?): TestSessionListResponse

    /**
     * This path sits outside tester/v1 but still resolves against the same base URL.
     */
    @POST("oauth/token")
    suspend fun requestOauthToken(
        @Body body: OauthTokenRequest
    ): DoorkeeperTokenResponse

    @GET("tester/v1/referrals/info")
    suspend fun getReferralInfo(): ReferralActivityResponse

    @GET("tester/v1/referrals/referred_testers")
    suspend fun getReferredTesters(): ReferralUsersResponse

    @GET("tester/v1/referrals/leaderboard")
    suspend fun getReferralsLeaderBoard(): ReferralsLeaderBoardResponse

    @GET("tester/v1/level_info")
    suspend fun getLevelInfo(): TesterLevelsResponse

    @GET("tester/v1/me")
    suspend fun getMe(): MeResponse

    @GET("tester/v1/badges/{badge_id}")
    suspend fun getBadgeDetails(
        @Path("badge_id") badgeId: String?,
        @Query("grantee_id") granteeId: String?
    ): GetBadgeDetailsResponse

    /**
     * Either filter may be null, and then it is left out. With both null, the URL carries no query
     * at all.
     */
    @GET("tester/v1/badges")
    suspend fun getBadges(
        @Query("test_cycle_id") testCycleId: String?,
        @Query("grantee_id") granteeId: String?
    ): GetBadgesResponse

    @POST("tester/v1/achievements")
    suspend fun sendInTestBadge(
        @Body body: SendInTestBadgeRequest
    ): GenericStatusCodeResponse

    @GET("tester/v1/me/intercom_details")
    suspend fun getIntercomDetails(): IntercomDetailsResponse

    @PUT("tester/v1/me/profile_data")
    suspend fun updateTesterProfile(@Body body: UpdateTesterProfileRequest): GetTesterProfileDetailsResponse

    @GET("tester/v1/me/profile_data")
    suspend fun getTesterProfileDetails(): GetTesterProfileDetailsResponse

    /**
     * The body is discarded because the result type is Unit. Only the status matters.
     */
    @GET("ping")
    suspend fun ping(): Unit

    // Fills in the defaults whose bits are set in mask.
    @PUT("tester/v1/me/avatar?file")
    suspend fun removeAvatar(
        // With bit 0x1 set, the body is a newly built RemoveAvatarRequest, not the one passed in.
        @Body body: RemoveAvatarRequest = RemoveAvatarRequest()
    ): Any

    /**
     * Same multipart rule as uploadAttachment: the named parts are RequestBody values, and the
     * unnamed file part must already hold its own form-data name and filename.
     */
    @Multipart
    @PUT("tester/v1/me/avatar")
    suspend fun updateAvatar(
        @Part("name") filename: RequestBody?,
        @Part("content-type") mime: RequestBody?,
        @Part file: MultipartBody.Part?
    ): Any

    @HTTP(method = "DELETE", path = "tester/v1/testers/{tester_id}", hasBody = true)
    suspend fun deleteTesterAccount(
        @Path("tester_id") testerId: String?,
        @Body body: DeleteAccountRequest
    ): Unit

    @GET("tester/v1/tester_leave_reasons")
    suspend fun getDeleteAccountReasons(): List<DeleteAccountReasonsResponse>

    @GET("tester/v1/tester_rankings")
    suspend fun getTesterRankings(
        @Query("filter[type]") filterType: String?
    ): RankingResponse

    @GET("tester/v1/billing_info")
    suspend fun getBillingDetails(): TesterBillingDetailsResponse

    @GET("tester/v1/opportunity_invitations")
    suspend fun getTestingOpportunities(): GetTestingOpportunitiesResponse

    @PUT("tester/v1/opportunity_invitations/{opportunityId}/reject")
    suspend fun rejectOpportunityInvitation(@Path("opportunityId") opportunityId: String?): GenericStatusCodeResponse

    @GET("tester/v1/bug_reproductions/{reproductionId}")
    suspend fun getBugReproductionExecution(@Path("reproductionId") reproductionId: String?): BugReproductionExecutionResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/bug_reproduction_invitations/{invitationId}")
    suspend fun getBugReproductionInvitationDetails(
        @Path("invitationId") invitationId: String?,
        // included defaults to "bug" (bit 0x2). The invitation id has no default.
        @Query("included") included: String? = "bug"
    ): BugReproductionInvitationResponse

    @PUT("tester/v1/bug_reproduction_invitations/{invitationId}/accept")
    suspend fun acceptBugReproductionInvitation(
        @Path("invitationId") invitationId: String?
    ): BugReproductionInvitationResponse

    @PUT("tester/v1/bug_reproduction_invitations/{invitationId}/cancel_session")
    suspend fun cancelBugReproductionSession(
        @Path("invitationId") invitationId: String?
    ): BugReproductionInvitationResponse

    @GET("tester/v1/bug_report_confirmations/{taskId}")
    suspend fun getBugReportConfirmation(
        @Path("taskId") taskId: String?
    ): BugReportConfirmationResponse

    @PUT("tester/v1/bug_report_confirmation_executions/{taskId}/cancel")
    suspend fun cancelBugReportConfirmationExecution(
        @Path("taskId") taskId: String?
    ): BugReportConfirmationExecution

    @GET("tester/v1/tester_activity_dashboard/bug_fix_confirmations")
    suspend fun getTesterBugFixConfirmationList(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterBugFixConfirmationListResponse

    @POST("tester/v1/bug_report_confirmations/{taskId}/bug_report_confirmation_executions")
    suspend fun startBugReportConfirmationExecution(
        @Path("taskId") taskId: String?
    ): BugReportConfirmationResponse

    @GET("tester/v1/bug_report_confirmation_executions/{executionId}")
    suspend fun getBugReportConfirmationExecution(
        @Path("executionId") executionId: String?
    ): BugReportConfirmationExecutionResponse

    @PUT("tester/v1/bug_report_confirmation_executions/{taskId}/submit")
    suspend fun submitBugReportConfirmationExecution(
        @Path("taskId") taskId: String?,
        @Body body: BugReportConfirmationSubmitRequest
    ): BugReportConfirmationExecution

    @GET("tester/v1/tester_activity_dashboard/bug_disputes")
    suspend fun getTesterBugDisputeList(
        @Query("time[duration]") duration: String?,
        @Query("search_query") searchQuery: String?
    ): TesterBugDisputeListResponse

    @POST("tester/v1/bug_fix_confirmations/{bugFixConfirmationId}/bug_fix_confirmation_executions")
    suspend fun acceptBugFixConfirmation(
        @Path("bugFixConfirmationId") bugFixConfirmationId: String?
    ): AcceptBugFixConfirmationInvitationResponse

    @GET("tester/v1/bug_fix_confirmation_executions/{executionId}")
    suspend fun getBugFixConfirmationExecution(
        @Path("executionId") executionId: String?
    ): BugFixConfirmationExecutionResponse

    @PUT("tester/v1/bug_fix_confirmation_executions/{bugFixExecutionId}/cancel")
    suspend fun cancelBugFixConfirmationExecution(
        @Path("bugFixExecutionId") bugFixExecutionId: String?
    ): CancelBugFixConfirmationInvitationResponse

    @PUT("tester/v1/bug_fix_confirmation_executions/{execution_id}/submit")
    suspend fun submitBugFixConfirmation(
        @Path("execution_id") executionId: String?,
        @Body body: SubmitBugFixConfirmationRequest
    ): SubmitBugFixConfirmationResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/bug_fix_confirmations/{invitationId}")
    suspend fun getBugFixConfirmationDetails(
        @Path("invitationId") invitationId: String?,
        // included defaults to "bug" (bit 0x2). The invitation id has no default.
        @Query("included") included: String? = "bug"
    ): BugFixConfirmationInvitationResponse

    @GET("tester/v1/notifications/schedule")
    suspend fun getNotificationsSchedule(): NotificationsScheduleResponse

    @PUT("tester/v1/notifications/schedule")
    suspend fun pauseNotifications(
        @Body body: PauseNotificationsRequest
    ): NotificationsScheduleResponse

    @POST("tester/v1/referrals/redeem_points")
    suspend fun redeemReferralPoints(
        @Body body: RedeemReferralPointsRequest
    ): ReferralActivityResponse

    @GET("tester/v1/tester_invitations/reject_reasons")
    suspend fun getInvitationRejectReasons(): List<InvitationRejectionReason>

    @GET("tester/v1/campaigns")
    suspend fun getTesterCampaigns(): TesterCampaignsResponse

    @GET("tester/v1/campaigns/{campaignId}")
    suspend fun getCampaignInfo(
        @Path("campaignId") campaignId: String?
    ): TesterCampaignInfo

    @POST("tester/v1/access_tokens")
    suspend fun requestWebSsoToken(
        @Body body: WebSsoTokenRequest
    ): WebSsoTokenResponse

    @DELETE("tester/v1/bugs/{bug_id}")
    suspend fun deleteBug(@Path("bug_id") bugId: String?): BugReportResponse

    @POST("tester/v1/onboarding_submissions")
    suspend fun submitOnboardingCourseTask(
        @Body body: CourseTaskSubmissionRequest
    ): CourseTaskSubmissionResponse

    // Fills in the defaults whose bits are set in mask.
    @GET("tester/v1/test_features/{test_feature_id}")
    suspend fun getTestFeatureDetails(
        @Path("test_feature_id") testFeatureId: String?,
        // html defaults to true (bit 0x2). Being a primitive, it is always sent.
        @Query("html") html: Boolean = true
    ): FeatureDetailsResponse
}
