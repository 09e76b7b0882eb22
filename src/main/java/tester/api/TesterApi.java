/*
 * Declares the tester-facing HTTP API as Retrofit request methods. Each annotation gives the verb
 * and a path template; @Path values fill the template, @Query values are appended, and @Body
 * objects go through whatever converter the Retrofit instance uses. Every request method ends with
 * a Kotlin Continuation and returns Object, which is the suspend convention: the decoded reply
 * arrives through the continuation, and the return value is either that reply or the suspension
 * marker. The static $default helpers take an instance and a bit mask, substitute the default for
 * each parameter whose bit is set, and forward to the request method of the same name.
 */
package tester.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import annotations.CustomTaskEndpoint;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import io.test.android.api.request.AcceptInvitationRequest;
import io.test.android.api.request.AddCommentRequest;
import io.test.android.api.request.AddEmploymentDetailsRequest;
import io.test.android.api.request.AddLanguageSettingRequest;
import io.test.android.api.request.AppReviewRequest;
import io.test.android.api.request.BugDisputeRequest;
import io.test.android.api.request.BugImprovementSuggestionLikeRequest;
import io.test.android.api.request.BugReportConfirmationSubmitRequest;
import io.test.android.api.request.BugReproduceRequest;
import io.test.android.api.request.ChatMessageRequest;
import io.test.android.api.request.CoursePageInteractionRequest;
import io.test.android.api.request.CourseTaskSubmissionRequest;
import io.test.android.api.request.CreateBugImprovementSuggestionRequest;
import io.test.android.api.request.CreateCustomReportRequest;
import io.test.android.api.request.CreateTestCaseExecutionRequest;
import io.test.android.api.request.DeleteAccountRequest;
import io.test.android.api.request.DeviceTokenRegistrationRequest;
import io.test.android.api.request.GetRegisteredDevicesRequest;
import io.test.android.api.request.OauthTokenRequest;
import io.test.android.api.request.PauseNotificationsRequest;
import io.test.android.api.request.ProvideTestFeedbackRequest;
import io.test.android.api.request.RedeemReferralPointsRequest;
import io.test.android.api.request.RegisterDeviceRequest;
import io.test.android.api.request.RejectInvitationRequest;
import io.test.android.api.request.RemoveAvatarRequest;
import io.test.android.api.request.SearchDeviceRequest;
import io.test.android.api.request.SearchDeviceResponse;
import io.test.android.api.request.SendInTestBadgeRequest;
import io.test.android.api.request.SimilarBugsRequest;
import io.test.android.api.request.SingleJobsRequest;
import io.test.android.api.request.SingleTaskExecutionBlockedRequest;
import io.test.android.api.request.SubmitBugFixConfirmationRequest;
import io.test.android.api.request.SubmitBugInputsPromptRequest;
import io.test.android.api.request.SubmitBugReproductionRequest;
import io.test.android.api.request.SubmitBugRequest;
import io.test.android.api.request.SubmitCourseBugInputsPromptRequest;
import io.test.android.api.request.SubmitTestCaseBugRequest;
import io.test.android.api.request.SubmitUserStoryRequest;
import io.test.android.api.request.TestCaseBugReproduceRequest;
import io.test.android.api.request.TestCaseStepExecutionRequest;
import io.test.android.api.request.TestReadConfirmationData;
import io.test.android.api.request.TestSessionRequest;
import io.test.android.api.request.ToggleNotificationItemSettingsRequest;
import io.test.android.api.request.UpdatePersonalSettingsRequest;
import io.test.android.api.request.UpdateSkillsAndExperienceRequest;
import io.test.android.api.request.UpdateTesterProfileRequest;
import io.test.android.api.request.WebSsoTokenRequest;
import io.test.android.api.response.AcademyCoursesResponse;
import io.test.android.api.response.AcceptBugFixConfirmationInvitationResponse;
import io.test.android.api.response.AcceptInvitationsResponse;
import io.test.android.api.response.AddCommentResponse;
import io.test.android.api.response.AppReviewResponse;
import io.test.android.api.response.BugDisputeResponse;
import io.test.android.api.response.BugFixConfirmationExecutionResponse;
import io.test.android.api.response.BugFixConfirmationInvitationResponse;
import io.test.android.api.response.BugListResponse;
import io.test.android.api.response.BugPermissionsResponse;
import io.test.android.api.response.BugReportConfirmationExecution;
import io.test.android.api.response.BugReportConfirmationExecutionResponse;
import io.test.android.api.response.BugReportConfirmationResponse;
import io.test.android.api.response.BugReportResponse;
import io.test.android.api.response.BugReproduceDevicesResponse;
import io.test.android.api.response.BugReproductionExecutionResponse;
import io.test.android.api.response.BugReproductionInvitationResponse;
import io.test.android.api.response.BugSuggestionReactionResponse;
import io.test.android.api.response.BugsWithUnreadCommentsResponse;
import io.test.android.api.response.CancelBugFixConfirmationInvitationResponse;
import io.test.android.api.response.ChatMessageListResponse;
import io.test.android.api.response.ChatMessageResponse;
import io.test.android.api.response.CoursePageDetailsResponse;
import io.test.android.api.response.CoursePageInteractionResponse;
import io.test.android.api.response.CourseSummaryResponse;
import io.test.android.api.response.CourseTaskSubmissionResponse;
import io.test.android.api.response.CreateBugImprovementSuggestionsResponse;
import io.test.android.api.response.CreateCustomReportResponse;
import io.test.android.api.response.CurrentActivityResponse;
import io.test.android.api.response.CustomReportFieldInfo;
import io.test.android.api.response.DeleteAccountReasonsResponse;
import io.test.android.api.response.DeleteTestCaseBugResponse;
import io.test.android.api.response.DoorkeeperTokenResponse;
import io.test.android.api.response.FeatureDetailsResponse;
import io.test.android.api.response.FilterOptionsResponse;
import io.test.android.api.response.GenericStatusCodeResponse;
import io.test.android.api.response.GetAccountManagementSettingsResponse;
import io.test.android.api.response.GetBadgeDetailsResponse;
import io.test.android.api.response.GetBadgesResponse;
import io.test.android.api.response.GetBugAISuggestionsResponse;
import io.test.android.api.response.GetBugSuggestionFieldsResponse;
import io.test.android.api.response.GetBugSuggestionsResponse;
import io.test.android.api.response.GetChatMessageTagsResponse;
import io.test.android.api.response.GetCoTesterProfileResponse;
import io.test.android.api.response.GetCommentsResponse;
import io.test.android.api.response.GetCourseBugAISuggestionsResponse;
import io.test.android.api.response.GetMyReproductionsResponse;
import io.test.android.api.response.GetPaymentTestingDetailsResponse;
import io.test.android.api.response.GetPersonalDetailsFieldValuesResponse;
import io.test.android.api.response.GetPersonalDetailsResponse;
import io.test.android.api.response.GetRegisteredDevicesResponse;
import io.test.android.api.response.GetSingleTaskResponse;
import io.test.android.api.response.GetSkillsAndExperienceFieldValuesResponse;
import io.test.android.api.response.GetSkillsExperienceDetailsResponse;
import io.test.android.api.response.GetTestCaseStepResponse;
import io.test.android.api.response.GetTestCycleBugTypesResponse;
import io.test.android.api.response.GetTestFeedbackFieldsResponse;
import io.test.android.api.response.GetTestFeedbackResponse;
import io.test.android.api.response.GetTesterProfileDetailsResponse;
import io.test.android.api.response.GetTestingOpportunitiesResponse;
import io.test.android.api.response.InAppReviewInfoResponse;
import io.test.android.api.response.IntercomDetailsResponse;
import io.test.android.api.response.InvitationAccessResponse;
import io.test.android.api.response.InvitationDetailsResponse;
import io.test.android.api.response.InvitationPermissionsResponse;
import io.test.android.api.response.LoginResponse;
import io.test.android.api.response.MePermissionResponse;
import io.test.android.api.response.MeResponse;
import io.test.android.api.response.MessageLikesResponse;
import io.test.android.api.response.NotificationParametersResponse;
import io.test.android.api.response.NotificationsScheduleResponse;
import io.test.android.api.response.OperatingSystemResponse;
import io.test.android.api.response.QuitInvitationResponse;
import io.test.android.api.response.QuitReasonResponse;
import io.test.android.api.response.RankingResponse;
import io.test.android.api.response.ReferralActivityResponse;
import io.test.android.api.response.ReferralUsersResponse;
import io.test.android.api.response.ReferralsLeaderBoardResponse;
import io.test.android.api.response.RegisterDeviceResponse;
import io.test.android.api.response.RejectInvitationsResponse;
import io.test.android.api.response.RestartCourseResponse;
import io.test.android.api.response.SearchDeviceConfigsResponse;
import io.test.android.api.response.SimilarBugsResponse;
import io.test.android.api.response.SingleJobsFiltersResponse;
import io.test.android.api.response.SingleJobsResponse;
import io.test.android.api.response.SubmitBugFixConfirmationResponse;
import io.test.android.api.response.SubmitBugInputsPromptResponse;
import io.test.android.api.response.SubmitBugReproductionResponse;
import io.test.android.api.response.TestCaseExecutionResponse;
import io.test.android.api.response.TestCaseStepExecutionResponse;
import io.test.android.api.response.TestCycleResponse;
import io.test.android.api.response.TestFeedbackInfo;
import io.test.android.api.response.TestPermissionResponse;
import io.test.android.api.response.TestSessionListResponse;
import io.test.android.api.response.TestSessionResponse;
import io.test.android.api.response.TestTeamRankingsResponse;
import io.test.android.api.response.TesterAchievementsResponse;
import io.test.android.api.response.TesterActivityFiltersResponse;
import io.test.android.api.response.TesterActivitySummaryResponse;
import io.test.android.api.response.TesterBillingDetailsResponse;
import io.test.android.api.response.TesterBugDisputeListResponse;
import io.test.android.api.response.TesterBugFixConfirmationListResponse;
import io.test.android.api.response.TesterBugListResponse;
import io.test.android.api.response.TesterBugReportConfirmationListResponse;
import io.test.android.api.response.TesterBugReproductionListResponse;
import io.test.android.api.response.TesterCampaignInfo;
import io.test.android.api.response.TesterCampaignsResponse;
import io.test.android.api.response.TesterCustomSingleTasksListResponse;
import io.test.android.api.response.TesterInvitationsResponse;
import io.test.android.api.response.TesterLevelsResponse;
import io.test.android.api.response.TesterSessionReportListResponse;
import io.test.android.api.response.TesterStatusResponse;
import io.test.android.api.response.TesterTestCaseListResponse;
import io.test.android.api.response.TesterTestListResponse;
import io.test.android.api.response.TesterUserStoryListResponse;
import io.test.android.api.response.UpdateUserStoryExecutionResponse;
import io.test.android.api.response.UserStoryDetailsResponse;
import io.test.android.api.response.WebSsoTokenResponse;
import io.test.android.data.model.InvitationRejectionReason;
import io.test.android.data.model.QuitTestRequest;
import io.test.android.data.model.TestCycleCategory;
import io.test.android.data.model.UploadResponse;

import java.util.List;

/**
 * No method names a host, and every path except deleteTestCaseBug's is relative. Those paths
 * resolve against the base URL given to the Retrofit builder, so the tester/v1 prefix is written
 * out on each method rather than set once.
 */
public interface TesterApi {
    /**
     * Reads the info sub-resource of app_rate_requests. submitAppReview posts to the collection
     * itself, so the two calls share a prefix but address different resources.
     */
    @GET("tester/v1/app_rate_requests/info")
    Object getInAppReviewInfo(final Continuation<? super InAppReviewInfoResponse> continuation);

    /**
     * Creates an app rate request from the serialized AppReviewRequest and decodes the reply as
     * AppReviewResponse.
     */
    @POST("tester/v1/app_rate_requests")
    Object submitAppReview(@Body final AppReviewRequest body, final Continuation<? super AppReviewResponse> continuation);

    @DELETE("tester/v1/account_settings/languages/{language_id}")
    Object deleteLanguageSetting(@Path("language_id") String languageId, Continuation<Object> continuation);

    /**
     * Adds a language entry to the collection that deleteLanguageSetting removes from by id. Like
     * the delete, its result is untyped.
     */
    @POST("tester/v1/account_settings/languages")
    Object addLanguageSetting(@Body AddLanguageSettingRequest body, Continuation<Object> continuation);

    /**
     * Reads the skills and experience section. updateSkillsAndExperience PUTs to the same path and
     * is decoded into this same response type, so reads and writes share one model.
     */
    @GET("tester/v1/account_settings/skills_and_experience")
    Object getSkillsAndExperienceDetails(final Continuation<? super GetSkillsExperienceDetailsResponse> continuation);

    /**
     * Looks up values for an account-settings field named by the last path segment. For example,
     * fieldKey "languages" with query "en" requests tester/v1/account_settings/languages?query=en.
     * A null query is left out of the URL, but a null fieldKey is rejected.
     */
    @GET("tester/v1/account_settings/{field_key}")
    Object getSkillsAndExperienceFieldValues(
            @Path("field_key") String fieldKey,
            @Query("query") String query,
            final Continuation<? super GetSkillsAndExperienceFieldValuesResponse> continuation
    );

    /**
     * Uses the same URL template and query parameter as getSkillsAndExperienceFieldValues. Only
     * the response type differs, so the method chosen decides which model the body is decoded
     * into.
     */
    @GET("tester/v1/account_settings/{field_key}")
    Object getPersonalDetailsFieldValues(
            @Path("field_key") String fieldKey,
            @Query("query") String query,
            final Continuation<? super GetPersonalDetailsFieldValuesResponse> continuation
    );

    /**
     * Replaces the personal data section with a PUT and decodes the reply with the same model
     * getPersonalDetails uses. A caller can therefore refresh its view from this reply without a
     * separate GET.
     */
    @PUT("tester/v1/account_settings/personal_data")
    Object updatePersonalDetails(
            @Body UpdatePersonalSettingsRequest body,
            Continuation<? super GetPersonalDetailsResponse> continuation
    );

    /**
     * Reads the personal data section from the path that updatePersonalDetails writes to.
     */
    @GET("tester/v1/account_settings/personal_data")
    Object getPersonalDetails(final Continuation<? super GetPersonalDetailsResponse> continuation);

    /**
     * PUTs the skills and experience form. The reply shares GetSkillsExperienceDetailsResponse
     * with getSkillsAndExperienceDetails.
     */
    @PUT("tester/v1/account_settings/skills_and_experience")
    Object updateSkillsAndExperience(@Body UpdateSkillsAndExperienceRequest body, final Continuation<? super GetSkillsExperienceDetailsResponse> continuation);

    /**
     * Takes no argument besides the continuation, so the request is just a GET to a fixed URL.
     */
    @GET("tester/v1/account_settings/account_management")
    Object getAccountManagementSettings(final Continuation<? super GetAccountManagementSettingsResponse> continuation);

    /**
     * Reads payment testing details. The subscribe and unsubscribe calls below act on the sibling
     * paid_tests path, not on this one.
     */
    @GET("tester/v1/account_settings/payment_testing")
    Object getPaymentTestingDetails(final Continuation<? super GetPaymentTestingDetailsResponse> continuation);

    /**
     * A PUT with no body and no parameters, so the verb and URL are the whole request. The reply
     * is untyped.
     */
    @PUT("tester/v1/account_settings/paid_tests/unsubscribe")
    Object unsubscribePaidTests(final Continuation<Object> continuation);

    /**
     * Mirrors unsubscribePaidTests on the subscribe sub-path. Both are bodiless PUTs with an
     * untyped result.
     */
    @PUT("tester/v1/account_settings/paid_tests/subscribe")
    Object subscribePaidTests(final Continuation<Object> continuation);

    /**
     * Starts a session. startTestSession, finishTestSession and extendTestSession all send
     * TestSessionRequest and decode TestSessionResponse, and they differ only in path.
     */
    @POST("tester/v1/test_sessions")
    Object startTestSession(@Body TestSessionRequest request, final Continuation<? super TestSessionResponse> continuation);

    /**
     * Reads session details scoped to one test cycle. The reply is decoded with the same
     * TestSessionResponse model as the start, finish and extend calls.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/test_sessions/details")
    Object getTestCycleTestSessionDetails(@Path("test_cycle_id") String testCycleId, final Continuation<? super TestSessionResponse> continuation);;

    /**
     * POSTs to the finish sub-path. The URL has no session id, so whatever identifies the session
     * must travel inside TestSessionRequest.
     */
    @POST("tester/v1/test_sessions/finish")
    Object finishTestSession(@Body TestSessionRequest request, final Continuation<? super TestSessionResponse> continuation);;

    /**
     * Has the same shape as finishTestSession but targets the extend sub-path.
     */
    @POST("tester/v1/test_sessions/extend")
    Object extendTestSession(@Body TestSessionRequest request, final Continuation<? super TestSessionResponse> continuation);;

    /**
     * Decodes a top-level list into List<CustomReportFieldInfo> instead of a wrapper object. The
     * reply is read from the fields sub-path of the cycle's custom_reports collection.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/custom_reports/fields")
    Object getCustomReportFields(@Path("test_cycle_id") String testCycleId, Continuation<? super List<CustomReportFieldInfo>> continuation);

    /**
     * Creates a custom report in a cycle. It posts to the collection whose fields sub-path
     * getCustomReportFields reads.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/custom_reports")
    Object createCustomReport(
            @Path("test_cycle_id") String testCycleId,
            @Body CreateCustomReportRequest body,
            Continuation<? super CreateCustomReportResponse> continuation
    );

    /**
     * Reads the permissions sub-resource under me. Cycles, bugs and invitations each have their
     * own permissions endpoint further down.
     */
    @GET("tester/v1/me/permissions")
    Object getMePermissions(final Continuation<? super MePermissionResponse> continuation);

    /**
     * Creates a bug in a cycle. updateBug sends the same SubmitBugRequest with a PUT to
     * tester/v1/bugs/{bug_id}, and both decode BugReportResponse.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/bugs")
    Object submitBug(
            @Path("test_cycle_id") String testCycleId,
            @Body SubmitBugRequest body,
            Continuation<? super BugReportResponse> continuation
    );

    /**
     * Works like submitBug but posts to test_case_bugs instead of bugs. updateTestCaseBug edits
     * such a bug later through a top-level path.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/test_case_bugs")
    Object submitTestCaseBug(
            @Path("test_cycle_id") String testCycleId,
            @Body SubmitTestCaseBugRequest body,
            Continuation<? super BugReportResponse> continuation
    );

    /**
     * Reads the filters sub-resource of the same bugs collection that getTestCycleBugs lists and
     * submitBug posts to.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs/filters")
    Object getBugFilterOptions(
            @Path("test_cycle_id") String testCycleId,
            Continuation<? super FilterOptionsResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getTestCycleBugs$default(
            TesterApi api,
            String testCycleId,
            Integer page,
            Integer perPage,
            List<String> featureIds,
            List<String> severities,
            String submitter,
            Boolean availableForReproduction,
            Boolean withKnown,
            List<String> reportTypes,
            String order,
            String query,
            String pageLang,
            Continuation<? super BugListResponse> continuation,
            int mask,
            Object marker
    ) {
        // Any non-null marker makes the helper throw at once, so defaults can only be filled when
        // marker is null. The message names the target method.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTestCycleBugs");
        }
        // Bit n of mask stands for parameter n after api, so testCycleId is bit 0. Only page (2),
        // perPage (4), reportTypes (0x100) and pageLang (0x800) have defaults; every other
        // argument is forwarded as given. For example, mask 0x106 sends page=1, per_page=25 and
        // report_types[] for custom_report and generic_bug. The caller's pageLang survives because
        // bit 0x800 is clear.
        return api.getTestCycleBugs(
                testCycleId,
                (mask & 2) != 0 ? Integer.valueOf(1) : page,
                (mask & 4) != 0 ? Integer.valueOf(25) : perPage,
                featureIds,
                severities,
                submitter,
                availableForReproduction,
                withKnown,
                (mask & 0x100) != 0 ? CollectionsKt.listOf(new String[]{"custom_report", "generic_bug"}) : reportTypes,
                order,
                query,
                (mask & 0x800) != 0 ? null : pageLang,
                continuation
        );
    }

    /**
     * Lists a cycle's bugs one page at a time. Retrofit expands each List into one repeated key
     * per element, for example filter[severities][]=a&filter[severities][]=b. Because page,
     * perPage and the Boolean filters are boxed, any null argument, list or scalar, is simply
     * absent from the URL.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs")
    Object getTestCycleBugs(
            @Path("test_cycle_id") String testCycleId,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("filter[feature_ids][]") List<String> featureIds,
            @Query("filter[severities][]") List<String> severities,
            @Query("filter[submitter]") String submitter,
            @Query("filter[available_for_reproduction]") Boolean availableForReproduction,
            @Query("filter[with_known]") Boolean withKnown,
            @Query("report_types[]") List<String> reportTypes,
            @Query("order") String order,
            @Query("query") String query,
            @Query("page_lang") String pageLang,
            Continuation<? super BugListResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getBugTypes$default(
            TesterApi api,
            String testCycleId,
            boolean browsersRequired,
            String pageLang,
            boolean withAiSuggestions,
            Continuation<? super GetTestCycleBugTypesResponse> continuation,
            int mask,
            Object marker
    ) {
        // Rejects a non-null marker with UnsupportedOperationException before touching any
        // argument.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBugTypes");
        }
        // The bits are browsersRequired 2, pageLang 4 and withAiSuggestions 8; testCycleId (bit 1)
        // has no default. For example, mask 0xA yields browsersRequired=false and
        // withAiSuggestions=true while keeping the caller's pageLang. Mask 4 alone nulls pageLang,
        // which Retrofit then omits.
        return api.getBugTypes(
                testCycleId,
                (mask & 2) != 0 ? false : browsersRequired,
                (mask & 4) != 0 ? null : pageLang,
                (mask & 8) != 0 ? true : withAiSuggestions,
                continuation
        );
    }

    /**
     * browsers_required and with_ai_suggestions are primitive booleans, so they are sent as true
     * or false on every call and can never be left out. Only page_lang disappears when it is null.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs/bug_types")
    Object getBugTypes(
            @Path("test_cycle_id") String testCycleId,
            @Query("browsers_required") boolean browsersRequired,
            @Query("page_lang") String pageLang,
            @Query("with_ai_suggestions") boolean withAiSuggestions,
            Continuation<? super GetTestCycleBugTypesResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getTestCycleZenneLor$default(
            TesterApi api,
            String testCycleId,
            String pageLang,
            String query,
            List<String> reportTypes,
            Continuation<? super SimilarBugsResponse> continuation,
            int mask,
            Object marker
    ) {
        // Accepts only a null marker and throws otherwise.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTestCycleZenneLor");
        }
        // The bits are pageLang 2, query 4 and reportTypes 8, but query has no default. For
        // example, mask 0xA gives a null pageLang and the two-element report type list. query is
        // always forwarded as given, so a null query drops out of the URL instead of being
        // replaced.
        return api.getTestCycleZenneLor(
                testCycleId,
                (mask & 2) != 0 ? null : pageLang,
                query,
                (mask & 8) != 0 ? CollectionsKt.listOf(new String[]{"custom_report", "generic_bug"}) : reportTypes,
                continuation
        );
    }

    /**
     * Reads the bugs/known sub-resource of a cycle with an optional text query. It decodes
     * SimilarBugsResponse, the same model getSimilarBugs returns from its POST.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/bugs/known")
    Object getTestCycleZenneLor(
            @Path("test_cycle_id") String testCycleId,
            @Query("page_lang") String pageLang,
            @Query("query") String query,
            @Query("report_types[]") List<String> reportTypes,
            Continuation<? super SimilarBugsResponse> continuation
    );

    /**
     * Edits an existing bug by id, using the same request model that submitBug uses for creation.
     */
    @PUT("tester/v1/bugs/{bug_id}")
    Object updateBug(
            @Path("bug_id") String bugId,
            @Body SubmitBugRequest body,
            Continuation<? super BugReportResponse> continuation
    );

    /**
     * Edits a test case bug through the top-level test_case_bugs collection, not under a cycle as
     * submitTestCaseBug does. Only the bug id is needed here.
     */
    @PUT("tester/v1/test_case_bugs/{bug_id}")
    Object updateTestCaseBug(
            @Path("bug_id") String bugId,
            @Body SubmitTestCaseBugRequest body,
            Continuation<? super BugReportResponse> continuation
    );

    /**
     * Fetches one bug. pageLang has no $default helper, so passing null is the only way to leave
     * page_lang off.
     */
    @GET("tester/v1/bugs/{bug_id}")
    Object getBugReport(@Path("bug_id") String bugId, @Query("page_lang") String pageLang, Continuation<? super BugReportResponse> continuation);

    /**
     * Reads the permissions sub-resource of one bug, keyed by the same bug_id as getBugReport.
     */
    @GET("tester/v1/bugs/{bug_id}/permissions")
    Object getBugPermissions(@Path("bug_id") String bugId, Continuation<? super BugPermissionsResponse> continuation);

    /**
     * PUTs a reaction to the react sub-path of a suggestion, keyed by suggestion id rather than
     * bug id. reactToPromptOutput reuses the same BugImprovementSuggestionLikeRequest body for
     * prompt outputs.
     */
    @PUT("tester/v1/improvement_suggestions/{suggestion_id}/react")
    Object reactToBugSuggestion(
            @Path("suggestion_id") String suggestionId,
            @Body BugImprovementSuggestionLikeRequest body,
            Continuation<? super BugSuggestionReactionResponse> continuation
    );

    /**
     * Creates an improvement suggestion under a bug. updateBugImprovementSuggestion later sends
     * the same body type to the suggestion's own path.
     */
    @POST("tester/v1/bugs/{bug_id}/improvement_suggestions")
    Object createBugImprovementSuggestion(
            @Path("bug_id") String bugId,
            @Body CreateBugImprovementSuggestionRequest body,
            Continuation<? super CreateBugImprovementSuggestionsResponse> continuation
    );

    /**
     * Updates a suggestion by its own id, reusing both the creation request and the creation
     * response model.
     */
    @PUT("tester/v1/improvement_suggestions/{suggestion_id}")
    Object updateBugImprovementSuggestion(
            @Path("suggestion_id") String suggestionId,
            @Body CreateBugImprovementSuggestionRequest body,
            Continuation<? super CreateBugImprovementSuggestionsResponse> continuation
    );

    /**
     * Opens a dispute on a bug by posting a BugDisputeRequest to its bug_disputes collection.
     */
    @POST("tester/v1/bugs/{bug_id}/bug_disputes")
    Object createBugDispute(
            @Path("bug_id") String bugId,
            @Body BugDisputeRequest body,
            Continuation<? super BugDisputeResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getBugReproduceInfo$default(
            TesterApi api,
            String bugId,
            String included,
            Continuation<? super BugReproduceDevicesResponse> continuation,
            int mask,
            Object marker
    ) {
        // Throws for any non-null marker, so only the plain call path fills defaults.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBugReproduceInfo");
        }
        // Only included (bit 2) has a default. With mask 2 the request carries included=bug; with
        // mask 0 a null included is omitted. bugId is forwarded as given.
        return api.getBugReproduceInfo(bugId, (mask & 2) != 0 ? "bug" : included, continuation);
    }

    /**
     * Reads the reproduce sub-resource. createBugReproduction and submitBugReproduction both POST
     * to this same path.
     */
    @GET("tester/v1/bugs/{bug_id}/reproduce")
    Object getBugReproduceInfo(
            @Path("bug_id") String bugId,
            @Query("included") String included,
            Continuation<? super BugReproduceDevicesResponse> continuation
    );

    /**
     * Uses the same POST path as submitBugReproduction. The two differ only in body type
     * (BugReproduceRequest here) and in this method's untyped result.
     */
    @POST("tester/v1/bugs/{bug_id}/reproduce")
    Object createBugReproduction(
            @Path("bug_id") String bugId,
            @Body BugReproduceRequest body,
            Continuation<Object> continuation
    );

    /**
     * Shares its URL with createBugReproduction. The reply is decoded as
     * SubmitBugReproductionResponse, which reproduceTestCaseBug also returns.
     */
    @POST("tester/v1/bugs/{bug_id}/reproduce")
    Object submitBugReproduction(
            @Path("bug_id") String bugId,
            @Body SubmitBugReproductionRequest body,
            Continuation<? super SubmitBugReproductionResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getAcceptedTestInvitations$default(
            TesterApi api,
            String invitationStatus,
            List<String> testTypes,
            Integer page,
            Integer perPage,
            Continuation<? super TesterInvitationsResponse> continuation,
            int mask,
            Object marker
    ) {
        // A non-null marker aborts with UnsupportedOperationException.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAcceptedTestInvitations");
        }
        // Every parameter here has a default, so the bits start at 1: invitationStatus 1,
        // testTypes 2, page 4 and perPage 8. For example, mask 0xF sends
        // invitation_status=accepted, one test_types[] entry per name that
        // TestCycleCategory.Companion.categoryNames() returns, page=1 and per_page=3. That
        // category list is computed anew on each call that uses the default.
        return api.getAcceptedTestInvitations(
                (mask & 1) != 0 ? "accepted" : invitationStatus,
                (mask & 2) != 0 ? TestCycleCategory.Companion.categoryNames() : testTypes,
                (mask & 4) != 0 ? Integer.valueOf(1) : page,
                (mask & 8) != 0 ? Integer.valueOf(3) : perPage,
                continuation
        );
    }

    /**
     * The status travels twice: once as the path segment accepted and once as the
     * invitation_status query value. page and perPage are boxed, so a null value omits paging.
     */
    @GET("tester/v1/tester_invitations/accepted")
    Object getAcceptedTestInvitations(
            @Query("invitation_status") String invitationStatus,
            @Query("test_types[]") List<String> testTypes,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            Continuation<? super TesterInvitationsResponse> continuation
    );

    /**
     * Rejects an invitation by posting a RejectInvitationRequest. getInvitationRejectReasons reads
     * the reject_reasons sub-path of the same collection.
     */
    @POST("tester/v1/tester_invitations/{test_invitation_id}/reject")
    Object rejectTestInvitation(
            @Path("test_invitation_id") String testInvitationId,
            @Body RejectInvitationRequest body,
            Continuation<? super RejectInvitationsResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object testerInvitations$default(
            TesterApi api,
            boolean html,
            String invitationStatus,
            List<String> testTypes,
            Continuation<? super TesterInvitationsResponse> continuation,
            int mask,
            Object marker
    ) {
        // Any non-null marker is refused before the call is built.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: testerInvitations");
        }
        // The bits are html 1, invitationStatus 2 and testTypes 4. Mask 7 sends
        // html=true&invitation_status=accepted plus the category list. html is primitive, so it is
        // sent on every call whether or not it was defaulted.
        return api.testerInvitations(
                (mask & 1) != 0 ? true : html,
                (mask & 2) != 0 ? "accepted" : invitationStatus,
                (mask & 4) != 0 ? TestCycleCategory.Companion.categoryNames() : testTypes,
                continuation
        );
    }

    /**
     * Unlike getAcceptedTestInvitations, this call has no paging, and the html flag is present in
     * every request.
     */
    @GET("tester/v1/tester_invitations")
    Object testerInvitations(
            @Query("html") boolean html,
            @Query("invitation_status") String invitationStatus,
            @Query("test_types[]") List<String> testTypes,
            Continuation<? super TesterInvitationsResponse> continuation
    );

    /**
     * Reads filters for the activity dashboard, whose list endpoints appear further down under the
     * same tester_activity_dashboard prefix.
     */
    @GET("tester/v1/tester_activity_dashboard/filters")
    Object getTesterActivityFilters(final Continuation<? super TesterActivityFiltersResponse> continuation);

    /**
     * Reads the state sub-resource under me. getMe and getMePermissions read siblings under the
     * same path.
     */
    @GET("tester/v1/me/state")
    Object getTesterStatus(final Continuation<? super TesterStatusResponse> continuation);

    /**
     * Accepts an invitation with AcceptInvitationRequest. It is a sibling of the reject and quit
     * actions on the same invitation id.
     */
    @POST("tester/v1/tester_invitations/{test_invitation_id}/accept")
    Object acceptTestInvitation(
            @Path("test_invitation_id") String testInvitationId,
            @Body AcceptInvitationRequest body,
            Continuation<? super AcceptInvitationsResponse> continuation
    );

    /**
     * Reads the permissions sub-resource of one invitation.
     */
    @GET("tester/v1/tester_invitations/{test_invitation_id}/permissions")
    Object getTestInvitationPermissions(
            @Path("test_invitation_id") String testInvitationId,
            Continuation<? super InvitationPermissionsResponse> continuation
    );

    /**
     * Decodes a top-level list of QuitReasonResponse. getDeleteAccountReasons and
     * getInvitationRejectReasons also return bare lists.
     */
    @GET("tester/v1/tester_invitations/quit_reasons")
    Object getQuitReasons(Continuation<? super List<QuitReasonResponse>> continuation);

    @POST("tester/v1/tester_invitations/{tester_invitation_id}/quit")
    Object quitTestInvitation(
            @Path("tester_invitation_id") String testerInvitationId,
            @Body QuitTestRequest body,
            Continuation<? super QuitInvitationResponse> continuation
    );

    /**
     * Posts a read confirmation and decodes the reply into the same TestReadConfirmationData type
     * that was sent as the body.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/tester_read_confirmations")
    Object submitTesterReadConfirmation(
            @Path("test_cycle_id") String testCycleId,
            @Body TestReadConfirmationData body,
            Continuation<? super TestReadConfirmationData> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getPendingTestInvitations$default(
            TesterApi api,
            String installationToken,
            List<String> testTypes,
            Continuation<? super TesterInvitationsResponse> continuation,
            int mask,
            Object marker
    ) {
        // Fails fast with UnsupportedOperationException unless marker is null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPendingTestInvitations");
        }
        // installationToken is bit 0 and is never defaulted; only testTypes (value 2) is. A null
        // installationToken drops filter[installation_token] from the URL.
        return api.getPendingTestInvitations(
                installationToken,
                (mask & 2) != 0 ? TestCycleCategory.Companion.categoryNames() : testTypes,
                continuation
        );
    }

    /**
     * The fully qualified annotations are the same Retrofit Query type imported above. The
     * installation token is sent as a filter query value.
     */
    @GET("tester/v1/tester_invitations/pending")
    Object getPendingTestInvitations(
            @retrofit2.http.Query("filter[installation_token]") String installationToken,
            @retrofit2.http.Query("test_types[]") List<String> testTypes,
            Continuation<? super TesterInvitationsResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getTestCycleDetails$default(
            TesterApi api,
            String testCycleId,
            String pageLang,
            Continuation<? super TestCycleResponse> continuation,
            int mask,
            Object marker
    ) {
        // Throws for a non-null marker, the same guard every helper here uses.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTestCycleDetails");
        }
        // pageLang is bit 1 (value 2). Setting that bit nulls the language, which Retrofit then
        // omits, so mask 2 behaves the same as passing null directly.
        return api.getTestCycleDetails(testCycleId, (mask & 2) != 0 ? null : pageLang, continuation);
    }

    /**
     * Fetches one cycle's details with an optional page_lang. The same cycle id addresses the
     * team, permissions, chat and bug sub-resources.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}")
    Object getTestCycleDetails(
            @Path("test_cycle_id") String testCycleId,
            @Query("page_lang") String pageLang,
            Continuation<? super TestCycleResponse> continuation
    );

    /**
     * Decodes the team sub-resource of a cycle into TestTeamRankingsResponse.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/team")
    Object getTestCycleTeam(
            @retrofit2.http.Path("test_cycle_id") String testCycleId,
            Continuation<? super TestTeamRankingsResponse> continuation
    );

    /**
     * Reads announcements into ChatMessageListResponse, the same model that getChatMessages pages
     * through.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/chat_messages/announcements")
    Object getTestCycleAnnouncements(
            @retrofit2.http.Path("test_cycle_id") String testCycleId,
            Continuation<? super ChatMessageListResponse> continuation
    );

    /**
     * Reads permissions for one cycle, parallel to the bug and invitation permission reads.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/permissions")
    Object getTestCyclePermissions(@Path("test_cycle_id") String testCycleId, Continuation<? super TestPermissionResponse> continuation);

    /**
     * Posts a SingleJobsRequest to single_jobs. The filters sub-path read by getSingleJobsFilters
     * sits under the same collection.
     */
    @POST("tester/v1/single_jobs")
    Object createSingleJobs(
            @retrofit2.http.Body SingleJobsRequest body,
            Continuation<? super SingleJobsResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getSingleJobsFilters$default(
            TesterApi api,
            boolean withCustomTasks,
            Continuation<? super SingleJobsFiltersResponse> continuation,
            int mask,
            Object marker
    ) {
        // Only a null marker lets the call through.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSingleJobsFilters");
        }
        // withCustomTasks is bit 0, so mask 1 forces with_custom_tasks=true. The flag is primitive
        // and is sent on every call.
        return api.getSingleJobsFilters((mask & 1) != 0 ? true : withCustomTasks, continuation);
    }

    /**
     * Reads the single job filters, with custom tasks included or excluded according to the flag.
     */
    @GET("tester/v1/single_jobs/filters")
    Object getSingleJobsFilters(
            @retrofit2.http.Query("with_custom_tasks") boolean withCustomTasks,
            Continuation<? super SingleJobsFiltersResponse> continuation
    );

    /**
     * Registers a device token. The Unit result carries no data and only signals success or
     * failure.
     */
    @POST("tester/v1/device_registration_tokens")
    Object registerDeviceToken(
            @Body DeviceTokenRegistrationRequest body,
            Continuation<? super Unit> continuation
    );

    /**
     * PUTs notification toggles and decodes the reply with the same model that
     * getNotificationParameters returns.
     */
    @PUT("tester/v1/notifications/parameters")
    Object updateNotificationParameters(
            @retrofit2.http.Body ToggleNotificationItemSettingsRequest body,
            Continuation<? super NotificationParametersResponse> continuation
    );

    /**
     * Reads the parameters resource that updateNotificationParameters writes to.
     */
    @GET("tester/v1/notifications/parameters")
    Object getNotificationParameters(final Continuation<? super NotificationParametersResponse> continuation);

    /**
     * Registers a device by POST to registered_devices. searchRegisteredDevices posts to the
     * search sub-path of the same collection.
     */
    @POST("tester/v1/registered_devices")
    Object registerDevice(
            @retrofit2.http.Body RegisterDeviceRequest body,
            Continuation<? super RegisterDeviceResponse> continuation
    );

    /**
     * The search is a POST with a body rather than a GET with query values, so its criteria travel
     * inside GetRegisteredDevicesRequest.
     */
    @POST("tester/v1/registered_devices/search")
    Object searchRegisteredDevices(
            @retrofit2.http.Body GetRegisteredDevicesRequest body,
            Continuation<? super GetRegisteredDevicesResponse> continuation
    );

    /**
     * Searches device configurations with the same SearchDeviceRequest body that searchDevices
     * uses, but decodes a different reply model.
     */
    @POST("tester/v1/device_configurations/search")
    Object searchDeviceConfigs(
            @retrofit2.http.Body SearchDeviceRequest body,
            Continuation<? super SearchDeviceConfigsResponse> continuation
    );

    /**
     * Searches devices with the body type shared with searchDeviceConfigs and decodes
     * SearchDeviceResponse.
     */
    @POST("tester/v1/devices/search")
    Object searchDevices(
            @retrofit2.http.Body SearchDeviceRequest body,
            Continuation<? super SearchDeviceResponse> continuation
    );

    /**
     * The body is declared before the path id. Retrofit binds arguments by annotation rather than
     * position, so this order matters only to Java callers.
     */
    @PUT("tester/v1/user_story_version_executions/{user_story_version_execution_id}")
    Object submitUserStoryExecution(
            @Body SubmitUserStoryRequest body,
            @retrofit2.http.Path("user_story_version_execution_id") String userStoryVersionExecutionId,
            Continuation<? super UpdateUserStoryExecutionResponse> continuation
    );

    /**
     * POSTs with no body under a story version id, creating an execution in that collection. The
     * reply shares UpdateUserStoryExecutionResponse with the submit and cancel calls.
     */
    @POST("tester/v1/user_story_versions/{user_story_id}/user_story_version_executions")
    Object updateUserStoryExecution(
            @retrofit2.http.Path("user_story_id") String userStoryId,
            Continuation<? super UpdateUserStoryExecutionResponse> continuation
    );

    /**
     * Reads one entry of user_story_versions, the collection that updateUserStoryExecution posts
     * under.
     */
    @GET("tester/v1/user_story_versions/{user_story_execution_id}")
    Object getUserStoryDetails(@retrofit2.http.Path("user_story_execution_id") String userStoryExecutionId, Continuation<? super UserStoryDetailsResponse> continuation);

    /**
     * Cancels an execution with a bodiless PUT to its cancel sub-path, decoding the same model as
     * submit.
     */
    @PUT("tester/v1/user_story_version_executions/{execution_id}/cancel")
    Object cancelUserStoryExecution(
            @Path("execution_id") String executionId,
            Continuation<? super UpdateUserStoryExecutionResponse> continuation
    );

    /**
     * Lists bugs with new comments. getBugComments reads the comments of a single bug.
     */
    @GET("tester/v1/bugs/new_comments")
    Object getBugsWithNewComments(Continuation<? super BugsWithUnreadCommentsResponse> continuation);

    /**
     * Reads a bug's comments from the path that addBugComment posts to.
     */
    @GET("tester/v1/bugs/{bug_id}/bug_comments")
    Object getBugComments(@Path("bug_id") String bugId, Continuation<? super GetCommentsResponse> continuation);

    /**
     * Posts an AddCommentRequest to a bug's comment collection and decodes AddCommentResponse.
     */
    @POST("tester/v1/bugs/{bug_id}/bug_comments")
    Object addBugComment(
            @Path("bug_id") String bugId,
            @Body AddCommentRequest body,
            Continuation<? super AddCommentResponse> continuation
    );

    /**
     * The Java parameter is called commentId, but the template variable is id. Only the annotation
     * value has to match the template.
     */
    @GET("tester/v1/chat_messages/{id}/likes")
    Object getChatMessageLikes(@retrofit2.http.Path("id") String commentId, Continuation<? super MessageLikesResponse> continuation);

    /**
     * Reads the improvement_suggestion_fields sub-resource of a bug.
     */
    @GET("tester/v1/bugs/{bug_id}/improvement_suggestion_fields")
    Object getBugSuggestionFields(@Path("bug_id") String bugId, Continuation<? super GetBugSuggestionFieldsResponse> continuation);

    /**
     * Lists a bug's improvement suggestions from the collection that
     * createBugImprovementSuggestion posts to.
     */
    @GET("tester/v1/bugs/{bug_id}/improvement_suggestions")
    Object getBugImprovementSuggestions(@Path("bug_id") String bugId, Continuation<? super GetBugSuggestionsResponse> continuation);

    // Fills in the defaults whose bits are set in mask.
    static Object getOperatingSystem$default(
            TesterApi api,
            String osKey,
            Continuation<? super OperatingSystemResponse> continuation,
            int mask,
            Object marker
    ) {
        // A non-null marker is rejected outright.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getOperatingSystem");
        }
        // osKey is bit 0, so mask 1 produces tester/v1/operating_systems/android. Without that
        // bit, a null osKey reaches a path parameter and Retrofit rejects the call.
        return api.getOperatingSystem((mask & 1) != 0 ? "android" : osKey, continuation);
    }

    /**
     * Reads one operating system by key. The key becomes a path segment, so it cannot be omitted.
     */
    @GET("tester/v1/operating_systems/{os_key}")
    Object getOperatingSystem(@retrofit2.http.Path("os_key") String osKey, Continuation<? super OperatingSystemResponse> continuation);

    /**
     * Posts a prompt input. submitCourseBugInputsPrompt uses the same path with a different body
     * type but the same reply model.
     */
    @POST("tester/v1/prompt_inputs")
    Object submitBugInputsPrompt(
            @Body SubmitBugInputsPromptRequest body,
            Continuation<? super SubmitBugInputsPromptResponse> continuation
    );

    /**
     * A course variant on prompt_inputs. getCourseBugAISuggestions reads prompt_inputs by id,
     * whereas getBugAISuggestions reads prompt_outputs.
     */
    @POST("tester/v1/prompt_inputs")
    Object submitCourseBugInputsPrompt(
            @Body SubmitCourseBugInputsPromptRequest body,
            Continuation<? super SubmitBugInputsPromptResponse> continuation
    );

    /**
     * Reads a prompt output by id; reactToPromptOutput acts on the same resource.
     */
    @GET("tester/v1/prompt_outputs/{prompt_output_id}")
    Object getBugAISuggestions(@retrofit2.http.Path("prompt_output_id") String promptOutputId, Continuation<? super GetBugAISuggestionsResponse> continuation);

    /**
     * Reads from prompt_inputs by id, unlike getBugAISuggestions, which reads prompt_outputs.
     */
    @GET("tester/v1/prompt_inputs/{prompt_input_id}")
    Object getCourseBugAISuggestions(@retrofit2.http.Path("prompt_input_id") String promptInputId, Continuation<? super GetCourseBugAISuggestionsResponse> continuation);

    /**
     * Reacts to a prompt output with the like body also used for suggestions. The result is
     * untyped.
     */
    @PUT("tester/v1/prompt_outputs/{prompt_output_id}/react")
    Object reactToPromptOutput(@retrofit2.http.Path("prompt_output_id") String promptOutputId, @Body BugImprovementSuggestionLikeRequest body, Continuation<Object> continuation);

    // Fills in the defaults whose bits are set in mask.
    static Object getSimilarBugs$default(
            TesterApi api,
            String testCycleId,
            SimilarBugsRequest body,
            List<String> reportTypes,
            Continuation<? super SimilarBugsResponse> continuation,
            int mask,
            Object marker
    ) {
        // Throws unless marker is null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSimilarBugs");
        }
        // testCycleId is bit 0, body is bit 1 and reportTypes is bit 2 (value 4); only reportTypes
        // has a default. With mask 4 the call posts the caller's body and appends
        // report_types[]=custom_report&report_types[]=generic_bug to the URL.
        return api.getSimilarBugs(testCycleId, body, (mask & 4) != 0 ? CollectionsKt.listOf(new String[]{"custom_report", "generic_bug"}) : reportTypes, continuation);
    }

    /**
     * A POST that sends a body and also appends report_types[] query values. Its reply model
     * matches the known-bugs read.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/bugs/similar")
    Object getSimilarBugs(
            @Path("test_cycle_id") String testCycleId,
            @Body SimilarBugsRequest body,
            @Query("report_types[]") List<String> reportTypes,
            Continuation<? super SimilarBugsResponse> continuation
    );

    /**
     * Deletes a test case bug reproduction and decodes the reply as BugReportResponse, as the bug
     * create, update and delete calls do.
     */
    @DELETE("tester/v1/test_case_bug_reproductions/{test_case_bug_reproduction_id}")
    Object deleteTestCaseBugReproduction(
            @retrofit2.http.Path("test_case_bug_reproduction_id") String id,
            Continuation<? super BugReportResponse> continuation
    );

    /**
     * This path starts with a slash, so Retrofit resolves it from the host root and drops any path
     * segment in the base URL. Every other method here uses a relative path.
     */
    @DELETE("/tester/v1/test_case_bugs/{test_case_bug_id}")
    Object deleteTestCaseBug(
            @retrofit2.http.Path("test_case_bug_id") String id,
            Continuation<? super DeleteTestCaseBugResponse> continuation
    );

    /**
     * A PUT with no body whose only extra input is the attempt_type query value. A null
     * attemptType leaves the value out.
     */
    @retrofit2.http.PUT("tester/v1/courses/{course_id}/restart")
    Object restartCourse(
            @retrofit2.http.Path("course_id") String courseId,
            @retrofit2.http.Query("attempt_type") String attemptType,
            Continuation<? super RestartCourseResponse> continuation
    );

    /**
     * Reads the current activity. It takes no argument besides the continuation.
     */
    @GET("tester/v1/current_activity")
    Object getCurrentActivity(final Continuation<? super CurrentActivityResponse> continuation);

    /**
     * Adds an employment place; deleteEmploymentDetails removes one by id from the same
     * collection.
     */
    @POST("tester/v1/account_settings/employment_places")
    Object addEmploymentDetails(@Body AddEmploymentDetailsRequest body, Continuation<Object> continuation);

    /**
     * Reads a tester profile by id, unlike getTesterProfileDetails, which reads me/profile_data.
     */
    @GET("tester/v1/testers/{tester_id}")
    Object getCoTesterProfile(@retrofit2.http.Path("tester_id") String testerId, Continuation<? super GetCoTesterProfileResponse> continuation);

    /**
     * Reads learn_progress into TesterAchievementsResponse.
     */
    @GET("tester/v1/learn_progress")
    Object getLearnProgress(final Continuation<? super TesterAchievementsResponse> continuation);

    /**
     * The Authorization header is sent exactly as accessToken holds it, so any scheme prefix must
     * already be part of the string. A null value sends no header at all.
     */
    @GET("tester/v1/oauth_authenticated")
    Object getOauthAuthenticated(
            @retrofit2.http.Header("Authorization") String accessToken,
            Continuation<? super LoginResponse> continuation
    );

    /**
     * Sends a code as a query value to qr/auth and decodes LoginResponse, the same model that
     * getOauthAuthenticated yields.
     */
    @GET("tester/v1/qr/auth")
    Object authenticateQrCode(@retrofit2.http.Query("code") String code, Continuation<? super LoginResponse> continuation);

    // Fills in the defaults whose bits are set in mask.
    static Object getTesterActivitySummary$default(
            TesterApi api,
            String duration,
            List<String> testTypes,
            List<String> included,
            List<String> reportTypes,
            Continuation<? super TesterActivitySummaryResponse> continuation,
            int mask,
            Object marker
    ) {
        // Refuses any non-null marker with UnsupportedOperationException.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTesterActivitySummary");
        }
        // All four parameters have defaults: duration 1, testTypes 2, included 4 and reportTypes
        // 8. For example, mask 0xF leaves time[duration] out and sends every category name,
        // included[]=single_tasks and the two report types. Mask 1 alone only clears duration.
        return api.getTesterActivitySummary(
                (mask & 1) != 0 ? null : duration,
                (mask & 2) != 0 ? TestCycleCategory.Companion.categoryNames() : testTypes,
                (mask & 4) != 0 ? CollectionsKt.listOf("single_tasks") : included,
                (mask & 8) != 0 ? CollectionsKt.listOf(new String[]{"custom_report", "generic_bug"}) : reportTypes,
                continuation
        );
    }

    /**
     * A summary with list filters that Retrofit repeats once per element. time[duration]
     * disappears when it is null.
     */
    @GET("tester/v1/tester_activity_dashboard/activity_summary")
    Object getTesterActivitySummary(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("test_types[]") List<String> testTypes,
            @retrofit2.http.Query("included[]") List<String> included,
            @retrofit2.http.Query("report_types[]") List<String> reportTypes,
            Continuation<? super TesterActivitySummaryResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getTesterTestList$default(
            TesterApi api,
            String duration,
            List<String> testTypes,
            String searchQuery,
            Continuation<? super TesterTestListResponse> continuation,
            int mask,
            Object marker
    ) {
        // Throws at once if marker is non-null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTesterTestList");
        }
        // The bits are duration 1, testTypes 2 and searchQuery 4. Mask 5 removes both
        // time[duration] and search_query while keeping the caller's testTypes. Mask 7 does the
        // same but swaps in the full category list.
        return api.getTesterTestList(
                (mask & 1) != 0 ? null : duration,
                (mask & 2) != 0 ? TestCycleCategory.Companion.categoryNames() : testTypes,
                (mask & 4) != 0 ? null : searchQuery,
                continuation
        );
    }

    /**
     * Lists tests on the dashboard; null duration or searchQuery values are omitted.
     */
    @GET("tester/v1/tester_activity_dashboard/tests")
    Object getTesterTestList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("test_types[]") List<String> testTypes,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterTestListResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getTesterBugList$default(
            TesterApi api,
            String duration,
            String searchQuery,
            List<String> reportTypes,
            Continuation<? super TesterBugListResponse> continuation,
            int mask,
            Object marker
    ) {
        // A non-null marker aborts the helper.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTesterBugList");
        }
        // The bits are duration 1, searchQuery 2 and reportTypes 4. Mask 3 clears both strings and
        // passes reportTypes through unchanged.
        return api.getTesterBugList(
                (mask & 1) != 0 ? null : duration,
                (mask & 2) != 0 ? null : searchQuery,
                (mask & 4) != 0 ? CollectionsKt.listOf(new String[]{"custom_report", "generic_bug"}) : reportTypes,
                continuation
        );
    }

    /**
     * Lists bugs on the dashboard, filtered by report types the same way getTestCycleBugs is.
     */
    @GET("tester/v1/tester_activity_dashboard/bugs")
    Object getTesterBugList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            @retrofit2.http.Query("report_types[]") List<String> reportTypes,
            Continuation<? super TesterBugListResponse> continuation
    );

    /**
     * This and the following dashboard lists take the same duration and search_query pair but have
     * no $default helper. Passing null is the way to omit either value.
     */
    @GET("tester/v1/tester_activity_dashboard/session_reports")
    Object getTesterSessionReports(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterSessionReportListResponse> continuation
    );

    /**
     * Lists test cases on the dashboard with the same two optional filters.
     */
    @GET("tester/v1/tester_activity_dashboard/test_cases")
    Object getTesterTestCaseList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterTestCaseListResponse> continuation
    );

    /**
     * Lists single tasks on the dashboard; either filter is omitted when null.
     */
    @GET("tester/v1/tester_activity_dashboard/single_tasks")
    Object getTesterCustomSingleTasksList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterCustomSingleTasksListResponse> continuation
    );

    /**
     * Lists bug reproductions on the dashboard with the shared duration and search pair.
     */
    @GET("tester/v1/tester_activity_dashboard/bug_reproductions")
    Object getTesterBugReproductionList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterBugReproductionListResponse> continuation
    );

    /**
     * Lists bug report confirmations, using the same optional filter pair.
     */
    @GET("tester/v1/tester_activity_dashboard/bug_report_confirmations")
    Object getTesterBugReportConfirmationList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterBugReportConfirmationListResponse> continuation
    );

    /**
     * Lists user stories on the dashboard; either query value is omitted when null.
     */
    @GET("tester/v1/tester_activity_dashboard/user_stories")
    Object getTesterUserStoryList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterUserStoryListResponse> continuation
    );

    /**
     * Each custom_tasks method carries CustomTaskEndpoint in addition to its HTTP annotation, and
     * all six decode GetSingleTaskResponse.
     */
    @CustomTaskEndpoint
    @GET("tester/v1/custom_tasks/{task_id}")
    Object getCustomTask(@retrofit2.http.Path("task_id") String taskId, Continuation<? super GetSingleTaskResponse> continuation);

    /**
     * Confirms a task with a PUT that has no body.
     */
    @CustomTaskEndpoint
    @PUT("tester/v1/custom_tasks/{task_id}/confirm")
    Object confirmCustomTask(@retrofit2.http.Path("task_id") String taskId, Continuation<? super GetSingleTaskResponse> continuation);

    /**
     * accept and start are POSTs, while confirm, submit and reject are PUTs. The verb varies by
     * action even though only submit sends a body.
     */
    @CustomTaskEndpoint
    @POST("tester/v1/custom_tasks/{task_id}/accept")
    Object acceptCustomTask(@retrofit2.http.Path("task_id") String taskId, Continuation<? super GetSingleTaskResponse> continuation);

    /**
     * Starts a task with a bodiless POST to its start sub-path.
     */
    @CustomTaskEndpoint
    @POST("tester/v1/custom_tasks/{task_id}/start")
    Object startCustomTask(@retrofit2.http.Path("task_id") String taskId, Continuation<? super GetSingleTaskResponse> continuation);

    /**
     * The only custom task action that sends a body, a SingleTaskExecutionBlockedRequest.
     */
    @CustomTaskEndpoint
    @PUT("tester/v1/custom_tasks/{task_id}/submit")
    Object submitCustomTask(@retrofit2.http.Path("task_id") String taskId, @retrofit2.http.Body SingleTaskExecutionBlockedRequest body, Continuation<? super GetSingleTaskResponse> continuation);

    /**
     * Rejects a task with a bodiless PUT to its reject sub-path.
     */
    @CustomTaskEndpoint
    @PUT("tester/v1/custom_tasks/{task_id}/reject")
    Object rejectCustomTask(@retrofit2.http.Path("task_id") String taskId, Continuation<? super GetSingleTaskResponse> continuation);

    @POST("tester/v1/attachments")
    @Multipart
    Object uploadAttachment(
            @retrofit2.http.Part("type") RequestBody type,
            @retrofit2.http.Part("name") RequestBody name,
            @retrofit2.http.Part("content-type") RequestBody contentType,
            @retrofit2.http.Part("size") RequestBody size,
            @Part MultipartBody.Part file,
            Continuation<? super UploadResponse> continuation
    );

    /**
     * Deletes an employment place by id; the result is untyped.
     */
    @DELETE("tester/v1/account_settings/employment_places/{employment_id}")
    Object deleteEmploymentDetails(@Path("employment_id") String employmentId, Continuation<Object> continuation);

    /**
     * Reads one test case execution, the same model createTestCaseExecution returns.
     */
    @GET("tester/v1/test_case_executions/{test_case_execution_id}")
    Object getTestCaseExecution(
            @Path("test_case_execution_id") String testCaseExecutionId,
            Continuation<? super TestCaseExecutionResponse> continuation
    );

    /**
     * Reads invitation details by id with an optional page_lang. There is no $default helper, so
     * passing null omits the language.
     */
    @GET("tester/v1/tester_invitations/{id}")
    Object getTesterInvitationDetails(
            @retrofit2.http.Path("id") String id,
            @retrofit2.http.Query("page_lang") String pageLang,
            Continuation<? super InvitationDetailsResponse> continuation
    );

    /**
     * A POST with no body to unlock_access_data, decoding InvitationAccessResponse.
     */
    @POST("tester/v1/tester_invitations/{id}/unlock_access_data")
    Object unlockInvitationAccessData(
            @retrofit2.http.Path("id") String id,
            Continuation<? super InvitationAccessResponse> continuation
    );

    /**
     * Cancels a test case execution with a bodiless PUT; the result is untyped.
     */
    @PUT("tester/v1/test_case_executions/{test_case_execution_id}/cancel")
    Object cancelTestCaseExecution(
            @retrofit2.http.Path("test_case_execution_id") String testCaseExecutionId,
            Continuation<Object> continuation
    );

    /**
     * Updates feedback by its own id. createTestFeedback creates feedback under a cycle using the
     * same request and reply models.
     */
    @PUT("tester/v1/feedbacks/{feedback_id}")
    Object updateTestFeedback(
            @retrofit2.http.Path("feedback_id") String feedbackId,
            @Body ProvideTestFeedbackRequest feedbackRequest,
            Continuation<? super TestFeedbackInfo> continuation
    );

    /**
     * Reads the my_reproductions sub-resource of a cycle.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/my_reproductions")
    Object getMyReproductions(
            @retrofit2.http.Path("test_cycle_id") String testCycleId,
            Continuation<? super GetMyReproductionsResponse> continuation
    );

    /**
     * PUTs to a step's clean sub-path, scoped to an execution through the test_case_execution_id
     * query value. The reply model matches getTestCaseStep.
     */
    @PUT("tester/v1/test_case_steps/{test_case_step_id}/clean")
    Object cleanTestCaseStep(
            @Path("test_case_step_id") String testCaseStepId,
            @retrofit2.http.Query("test_case_execution_id") String testCaseExecutionId,
            Continuation<? super GetTestCaseStepResponse> continuation
    );

    /**
     * Reads a step in the context of an execution. A null execution id drops the query value from
     * the URL.
     */
    @GET("tester/v1/test_case_steps/{test_case_step_id}")
    Object getTestCaseStep(
            @Path("test_case_step_id") String testCaseStepId,
            @retrofit2.http.Query("test_case_execution_id") String testCaseExecutionId,
            Continuation<? super GetTestCaseStepResponse> continuation
    );

    /**
     * Creates an execution under a test case. getTestCaseExecution, cancelTestCaseExecution and
     * createTestCaseStepExecution address executions by test_case_execution_id.
     */
    @POST("tester/v1/test_cases/{test_case_id}/test_case_executions")
    Object createTestCaseExecution(
            @retrofit2.http.Path("test_case_id") String testCaseId,
            @Body CreateTestCaseExecutionRequest body,
            Continuation<? super TestCaseExecutionResponse> continuation
    );

    /**
     * Creates a step execution nested under an execution. updateTestCaseStepExecution edits one by
     * its own id with the same body type.
     */
    @POST("tester/v1/test_case_executions/{test_case_execution_id}/test_case_step_executions")
    Object createTestCaseStepExecution(
            @retrofit2.http.Path("test_case_execution_id") String testCaseExecutionId,
            @Body TestCaseStepExecutionRequest body,
            Continuation<? super TestCaseStepExecutionResponse> continuation
    );

    /**
     * Updates a step execution by its own id, reusing the creation body and reply model.
     */
    @PUT("tester/v1/test_case_step_executions/{test_case_step_execution_id}")
    Object updateTestCaseStepExecution(
            @retrofit2.http.Path("test_case_step_execution_id") String testCaseStepExecutionId,
            @retrofit2.http.Body TestCaseStepExecutionRequest body,
            Continuation<? super TestCaseStepExecutionResponse> continuation
    );

    /**
     * Reproduces a test case bug and decodes the same reply as submitBugReproduction.
     */
    @POST("tester/v1/test_case_bugs/{test_case_bug_id}/reproduce")
    Object reproduceTestCaseBug(
            @retrofit2.http.Path("test_case_bug_id") String testCaseBugId,
            @Body TestCaseBugReproduceRequest body,
            Continuation<? super SubmitBugReproductionResponse> continuation
    );

    /**
     * likeChatMessage and unlikeChatMessage are bodiless PUTs that both decode
     * ChatMessageResponse.
     */
    @PUT("tester/v1/chat_messages/{id}/like")
    Object likeChatMessage(
            @retrofit2.http.Path("id") String id,
            Continuation<? super ChatMessageResponse> continuation
    );

    /**
     * The reverse of likeChatMessage, on the unlike sub-path.
     */
    @PUT("tester/v1/chat_messages/{id}/unlike")
    Object unlikeChatMessage(
            @retrofit2.http.Path("id") String id,
            Continuation<? super ChatMessageResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getChatMessages$default(
            final TesterApi api,
            final String testCycleId,
            final long beforeTimestamp,
            final int limit,
            final String orderBy,
            final Continuation<? super ChatMessageListResponse> continuation,
            final int mask,
            final Object marker
    ) {
        // Only a null marker passes this guard.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getChatMessages");
        }
        // Only orderBy (bit 3, value 8) has a default. beforeTimestamp and limit are primitives
        // forwarded as given. For example, mask 8 with beforeTimestamp 500 and limit 20 sends
        // before_timestamp=500&limit=20&order_by=timestamp.
        return api.getChatMessages(
                testCycleId,
                beforeTimestamp,
                limit,
                (mask & 8) != 0 ? "timestamp" : orderBy,
                continuation
        );
    }

    /**
     * before_timestamp and limit are primitives and are sent on every call, so the caller supplies
     * both each time. order_by is dropped when null.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/chat_messages")
    Object getChatMessages(@Path("test_cycle_id") String testCycleId, @retrofit2.http.Query("before_timestamp") long beforeTimestamp, @retrofit2.http.Query("limit") int limit, @retrofit2.http.Query("order_by") String orderBy, Continuation<? super ChatMessageListResponse> continuation);

    /**
     * Posts a message to a cycle's chat. The reply model is the same one the like and unlike calls
     * return.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/chat_messages")
    Object postChatMessage(
            @Path("test_cycle_id") String testCycleId,
            @Body ChatMessageRequest body,
            Continuation<? super ChatMessageResponse> continuation
    );

    /**
     * Reads the recipients sub-resource of a cycle's chat into GetChatMessageTagsResponse.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/chat_messages/recipients")
    Object getChatMessageRecipients(@retrofit2.http.Path("test_cycle_id") String testCycleId, Continuation<? super GetChatMessageTagsResponse> continuation);

    /**
     * A bodiless POST to a cycle's tester_actions, decoded as GenericStatusCodeResponse.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/tester_actions")
    Object postTesterActions(@Path("test_cycle_id") String testCycleId, Continuation<? super GenericStatusCodeResponse> continuation);

    /**
     * Note the three feedback paths: feedback_fields here, singular feedback in getTestFeedback,
     * and plural feedbacks in createTestFeedback.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/feedback_fields")
    Object getTestFeedbackFields(@retrofit2.http.Path("test_cycle_id") String testCycleId, Continuation<? super GetTestFeedbackFieldsResponse> continuation);

    /**
     * Reads the singular feedback sub-resource of a cycle.
     */
    @GET("tester/v1/test_cycles/{test_cycle_id}/feedback")
    Object getTestFeedback(@retrofit2.http.Path("test_cycle_id") String testCycleId, Continuation<? super GetTestFeedbackResponse> continuation);

    /**
     * Creates feedback under the plural feedbacks path. Later edits go through updateTestFeedback
     * by feedback id.
     */
    @POST("tester/v1/test_cycles/{test_cycle_id}/feedbacks")
    Object createTestFeedback(
            @Path("test_cycle_id") String testCycleId,
            @Body ProvideTestFeedbackRequest feedback,
            Continuation<? super TestFeedbackInfo> continuation
    );

    /**
     * Lists courses. Per-course calls such as getCourseSummary and restartCourse take a course_id.
     */
    @GET("tester/v1/courses")
    Object getAcademyCourses(final Continuation<? super AcademyCoursesResponse> continuation);

    /**
     * Reads the summary sub-resource of one course.
     */
    @GET("tester/v1/courses/{course_id}/summary")
    Object getCourseSummary(
            @Path("course_id") String courseId,
            Continuation<? super CourseSummaryResponse> continuation
    );

    /**
     * Reads one course page by its own id, independent of the course id.
     */
    @GET("tester/v1/course_pages/{course_page_id}")
    Object getCoursePageDetails(
            @Path("course_page_id") String coursePageId,
            Continuation<? super CoursePageDetailsResponse> continuation
    );

    /**
     * Posts an interaction to a course page's course_page_interactions collection.
     */
    @POST("tester/v1/course_pages/{course_page_id}/course_page_interactions")
    Object postCoursePageInteraction(
            @Path("course_page_id") String coursePageId,
            @Body CoursePageInteractionRequest body,
            Continuation<? super CoursePageInteractionResponse> continuation
    );

    /**
     * Sends one filter[test_cycle_ids][] entry per id. An empty list adds no entries, and a null
     * list is omitted.
     */
    @GET("tester/v1/test_sessions")
    Object getTestSessions(@Query("filter[test_cycle_ids][]") List<String> testCycleIds, Continuation<? super TestSessionListResponse> continuation);

    /**
     * Posts to oauth/token, outside the tester/v1 prefix, and decodes DoorkeeperTokenResponse.
     */
    @POST("oauth/token")
    Object requestOauthToken(
            @Body OauthTokenRequest body,
            Continuation<? super DoorkeeperTokenResponse> continuation
    );

    /**
     * Reads referral info; redeemReferralPoints returns this same model after its POST.
     */
    @GET("tester/v1/referrals/info")
    Object getReferralInfo(final Continuation<? super ReferralActivityResponse> continuation);

    /**
     * Lists referred testers under the referrals prefix.
     */
    @GET("tester/v1/referrals/referred_testers")
    Object getReferredTesters(final Continuation<? super ReferralUsersResponse> continuation);

    /**
     * Reads the referral leaderboard.
     */
    @GET("tester/v1/referrals/leaderboard")
    Object getReferralsLeaderBoard(final Continuation<? super ReferralsLeaderBoardResponse> continuation);

    /**
     * Reads level_info into TesterLevelsResponse.
     */
    @GET("tester/v1/level_info")
    Object getLevelInfo(final Continuation<? super TesterLevelsResponse> continuation);

    /**
     * Reads me. The permissions, state, profile_data and avatar sub-resources sit under the same
     * path.
     */
    @GET("tester/v1/me")
    Object getMe(final Continuation<? super MeResponse> continuation);

    /**
     * Reads badge details by id for a grantee. A null granteeId drops the query value.
     */
    @GET("tester/v1/badges/{badge_id}")
    Object getBadgeDetails(
            @retrofit2.http.Path("badge_id") String badgeId,
            @retrofit2.http.Query("grantee_id") String granteeId,
            Continuation<? super GetBadgeDetailsResponse> continuation
    );

    /**
     * Lists badges, optionally filtered by cycle and grantee; each query value disappears when
     * null.
     */
    @GET("tester/v1/badges")
    Object getBadges(
            @retrofit2.http.Query("test_cycle_id") String testCycleId,
            @retrofit2.http.Query("grantee_id") String granteeId,
            Continuation<? super GetBadgesResponse> continuation
    );

    /**
     * Sends a SendInTestBadgeRequest to the achievements collection rather than to badges.
     */
    @POST("tester/v1/achievements")
    Object sendInTestBadge(
            @retrofit2.http.Body SendInTestBadgeRequest body,
            Continuation<? super GenericStatusCodeResponse> continuation
    );

    /**
     * Reads the intercom_details sub-resource under me into its own response model.
     */
    @GET("tester/v1/me/intercom_details")
    Object getIntercomDetails(final Continuation<? super IntercomDetailsResponse> continuation);

    /**
     * PUTs profile data and decodes the reply with the same model that getTesterProfileDetails
     * reads.
     */
    @PUT("tester/v1/me/profile_data")
    Object updateTesterProfile(@Body UpdateTesterProfileRequest body, Continuation<? super GetTesterProfileDetailsResponse> continuation);

    /**
     * Reads the profile_data sub-resource that updateTesterProfile writes to.
     */
    @GET("tester/v1/me/profile_data")
    Object getTesterProfileDetails(final Continuation<? super GetTesterProfileDetailsResponse> continuation);

    /**
     * Requests ping, outside tester/v1. The Unit reply signals only success or failure.
     */
    @GET("ping")
    Object ping(final Continuation<? super Unit> continuation);

    // Fills in the defaults whose bits are set in mask.
    static Object removeAvatar$default(
            TesterApi api,
            RemoveAvatarRequest body,
            Continuation<Object> continuation,
            int mask,
            Object marker
    ) {
        // Throws unless marker is null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removeAvatar");
        }
        // Only body can be defaulted. Mask 1 replaces it with a new RemoveAvatarRequest built by
        // its no-argument constructor, so each defaulted call gets its own instance.
        return api.removeAvatar((mask & 1) != 0 ? new RemoveAvatarRequest() : body, continuation);
    }

    /**
     * The relative URL itself carries a query part, file, with no value. updateAvatar targets the
     * same me/avatar path without it.
     */
    @PUT("tester/v1/me/avatar?file")
    Object removeAvatar(@retrofit2.http.Body RemoveAvatarRequest body, Continuation<Object> continuation);

    /**
     * A multipart PUT where name and content-type become named form fields and the file part
     * brings its own headers. It works like uploadAttachment but without the type and size fields.
     */
    @Multipart
    @PUT("tester/v1/me/avatar")
    Object updateAvatar(
            @retrofit2.http.Part("name") RequestBody filename,
            @retrofit2.http.Part("content-type") RequestBody mime,
            @Part MultipartBody.Part file,
            Continuation<Object> continuation
    );

    /**
     * Uses the generic HTTP annotation with hasBody=true because Retrofit's DELETE annotation
     * cannot carry a body. This lets the DeleteAccountRequest be serialized into the DELETE
     * request.
     */
    @HTTP(method = "DELETE", path = "tester/v1/testers/{tester_id}", hasBody = true)
    Object deleteTesterAccount(
            @retrofit2.http.Path("tester_id") String testerId,
            @Body DeleteAccountRequest body,
            Continuation<? super Unit> continuation
    );

    /**
     * Reads tester_leave_reasons as a top-level list of DeleteAccountReasonsResponse.
     */
    @GET("tester/v1/tester_leave_reasons")
    Object getDeleteAccountReasons(
            Continuation<? super List<DeleteAccountReasonsResponse>> continuation
    );

    /**
     * Reads rankings for a filter[type]. A null filterType omits the filter.
     */
    @GET("tester/v1/tester_rankings")
    Object getTesterRankings(
            @retrofit2.http.Query("filter[type]") String filterType,
            Continuation<? super RankingResponse> continuation
    );

    /**
     * Reads billing_info into TesterBillingDetailsResponse.
     */
    @GET("tester/v1/billing_info")
    Object getBillingDetails(final Continuation<? super TesterBillingDetailsResponse> continuation);

    /**
     * Lists opportunity invitations; rejectOpportunityInvitation acts on one of them by id.
     */
    @GET("tester/v1/opportunity_invitations")
    Object getTestingOpportunities(final Continuation<? super GetTestingOpportunitiesResponse> continuation);

    /**
     * A bodiless PUT to reject one opportunity invitation. The path variable name opportunityId
     * matches the annotation.
     */
    @PUT("tester/v1/opportunity_invitations/{opportunityId}/reject")
    Object rejectOpportunityInvitation(@retrofit2.http.Path("opportunityId") String opportunityId, Continuation<? super GenericStatusCodeResponse> continuation);

    /**
     * Reads one bug reproduction by id into BugReproductionExecutionResponse.
     */
    @GET("tester/v1/bug_reproductions/{reproductionId}")
    Object getBugReproductionExecution(@retrofit2.http.Path("reproductionId") String reproductionId, Continuation<? super BugReproductionExecutionResponse> continuation);

    // Fills in the defaults whose bits are set in mask.
    static Object getBugReproductionInvitationDetails$default(
            TesterApi api,
            String invitationId,
            String included,
            Continuation<? super BugReproductionInvitationResponse> continuation,
            int mask,
            Object marker
    ) {
        // Any non-null marker raises UnsupportedOperationException.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBugReproductionInvitationDetails");
        }
        // included (bit 1, value 2) defaults to bug, so mask 2 requests ?included=bug.
        // invitationId is forwarded as given.
        return api.getBugReproductionInvitationDetails(invitationId, (mask & 2) != 0 ? "bug" : included, continuation);
    }

    /**
     * Reads a reproduction invitation with an optional included value. accept and cancel_session
     * act on the same id.
     */
    @GET("tester/v1/bug_reproduction_invitations/{invitationId}")
    Object getBugReproductionInvitationDetails(
            @retrofit2.http.Path("invitationId") String invitationId,
            @retrofit2.http.Query("included") String included,
            Continuation<? super BugReproductionInvitationResponse> continuation
    );

    /**
     * Accepts a reproduction invitation with a bodiless PUT.
     */
    @PUT("tester/v1/bug_reproduction_invitations/{invitationId}/accept")
    Object acceptBugReproductionInvitation(
            @retrofit2.http.Path("invitationId") String invitationId,
            Continuation<? super BugReproductionInvitationResponse> continuation
    );

    /**
     * A bodiless PUT to cancel_session, decoded with the same invitation model as accept.
     */
    @PUT("tester/v1/bug_reproduction_invitations/{invitationId}/cancel_session")
    Object cancelBugReproductionSession(
            @retrofit2.http.Path("invitationId") String invitationId,
            Continuation<? super BugReproductionInvitationResponse> continuation
    );

    /**
     * Reads a bug report confirmation task by id.
     */
    @GET("tester/v1/bug_report_confirmations/{taskId}")
    Object getBugReportConfirmation(
            @retrofit2.http.Path("taskId") String taskId,
            Continuation<? super BugReportConfirmationResponse> continuation
    );

    /**
     * Cancels a confirmation execution. Note this path uses bug_report_confirmation_executions,
     * not the task collection.
     */
    @PUT("tester/v1/bug_report_confirmation_executions/{taskId}/cancel")
    Object cancelBugReportConfirmationExecution(
            @retrofit2.http.Path("taskId") String taskId,
            Continuation<? super BugReportConfirmationExecution> continuation
    );

    /**
     * Lists bug fix confirmations on the dashboard with the shared optional duration and search
     * pair.
     */
    @GET("tester/v1/tester_activity_dashboard/bug_fix_confirmations")
    Object getTesterBugFixConfirmationList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterBugFixConfirmationListResponse> continuation
    );

    /**
     * A POST with no body that creates an execution under a confirmation task. The reply is
     * decoded as the task model, BugReportConfirmationResponse, not the execution model.
     */
    @POST("tester/v1/bug_report_confirmations/{taskId}/bug_report_confirmation_executions")
    Object startBugReportConfirmationExecution(
            @retrofit2.http.Path("taskId") String taskId,
            Continuation<? super BugReportConfirmationResponse> continuation
    );

    /**
     * Reads one confirmation execution by its own id.
     */
    @GET("tester/v1/bug_report_confirmation_executions/{executionId}")
    Object getBugReportConfirmationExecution(
            @retrofit2.http.Path("executionId") String executionId,
            Continuation<? super BugReportConfirmationExecutionResponse> continuation
    );

    /**
     * Submits a confirmation execution with BugReportConfirmationSubmitRequest. The reply shares
     * its model with cancelBugReportConfirmationExecution.
     */
    @PUT("tester/v1/bug_report_confirmation_executions/{taskId}/submit")
    Object submitBugReportConfirmationExecution(
            @retrofit2.http.Path("taskId") String taskId,
            @retrofit2.http.Body BugReportConfirmationSubmitRequest body,
            Continuation<? super BugReportConfirmationExecution> continuation
    );

    /**
     * Lists bug disputes on the dashboard; either filter is omitted when null.
     */
    @GET("tester/v1/tester_activity_dashboard/bug_disputes")
    Object getTesterBugDisputeList(
            @retrofit2.http.Query("time[duration]") String duration,
            @retrofit2.http.Query("search_query") String searchQuery,
            Continuation<? super TesterBugDisputeListResponse> continuation
    );

    /**
     * A bodiless POST that creates an execution under a bug fix confirmation. The cancel and
     * submit calls then address the execution by its own id.
     */
    @POST("tester/v1/bug_fix_confirmations/{bugFixConfirmationId}/bug_fix_confirmation_executions")
    Object acceptBugFixConfirmation(
            @retrofit2.http.Path("bugFixConfirmationId") String bugFixConfirmationId,
            Continuation<? super AcceptBugFixConfirmationInvitationResponse> continuation
    );

    /**
     * Reads one bug fix confirmation execution by id.
     */
    @GET("tester/v1/bug_fix_confirmation_executions/{executionId}")
    Object getBugFixConfirmationExecution(
            @retrofit2.http.Path("executionId") String executionId,
            Continuation<? super BugFixConfirmationExecutionResponse> continuation
    );

    /**
     * Cancels a bug fix confirmation execution with a bodiless PUT.
     */
    @PUT("tester/v1/bug_fix_confirmation_executions/{bugFixExecutionId}/cancel")
    Object cancelBugFixConfirmationExecution(
            @retrofit2.http.Path("bugFixExecutionId") String bugFixExecutionId,
            Continuation<? super CancelBugFixConfirmationInvitationResponse> continuation
    );

    /**
     * Submits a bug fix confirmation execution with a SubmitBugFixConfirmationRequest body.
     */
    @PUT("tester/v1/bug_fix_confirmation_executions/{execution_id}/submit")
    Object submitBugFixConfirmation(
            @retrofit2.http.Path("execution_id") String executionId,
            @retrofit2.http.Body SubmitBugFixConfirmationRequest body,
            Continuation<? super SubmitBugFixConfirmationResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getBugFixConfirmationDetails$default(
            TesterApi api,
            String invitationId,
            String included,
            Continuation<? super BugFixConfirmationInvitationResponse> continuation,
            int mask,
            Object marker
    ) {
        // Only a null marker is accepted; anything else throws.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBugFixConfirmationDetails");
        }
        // included (value 2) defaults to bug, and invitationId is never replaced. Mask 0 with a
        // null included sends no included value at all.
        return api.getBugFixConfirmationDetails(invitationId, (mask & 2) != 0 ? "bug" : included, continuation);
    }

    /**
     * Reads a bug fix confirmation by id with an optional included value.
     */
    @GET("tester/v1/bug_fix_confirmations/{invitationId}")
    Object getBugFixConfirmationDetails(
            @retrofit2.http.Path("invitationId") String invitationId,
            @retrofit2.http.Query("included") String included,
            Continuation<? super BugFixConfirmationInvitationResponse> continuation
    );

    /**
     * Reads the notification schedule that pauseNotifications writes.
     */
    @GET("tester/v1/notifications/schedule")
    Object getNotificationsSchedule(final Continuation<? super NotificationsScheduleResponse> continuation);

    /**
     * PUTs a PauseNotificationsRequest and decodes the same schedule model as the GET.
     */
    @PUT("tester/v1/notifications/schedule")
    Object pauseNotifications(
            @retrofit2.http.Body PauseNotificationsRequest body,
            Continuation<? super NotificationsScheduleResponse> continuation
    );

    /**
     * Redeems referral points and decodes ReferralActivityResponse, the same model getReferralInfo
     * returns.
     */
    @POST("tester/v1/referrals/redeem_points")
    Object redeemReferralPoints(
            @retrofit2.http.Body RedeemReferralPointsRequest body,
            Continuation<? super ReferralActivityResponse> continuation
    );

    /**
     * Decodes a top-level list of InvitationRejectionReason.
     */
    @GET("tester/v1/tester_invitations/reject_reasons")
    Object getInvitationRejectReasons(Continuation<? super List<InvitationRejectionReason>> continuation);

    /**
     * Lists campaigns; getCampaignInfo reads one campaign by id.
     */
    @GET("tester/v1/campaigns")
    Object getTesterCampaigns(final Continuation<? super TesterCampaignsResponse> continuation);

    /**
     * Reads one campaign by campaignId into TesterCampaignInfo.
     */
    @GET("tester/v1/campaigns/{campaignId}")
    Object getCampaignInfo(
            @retrofit2.http.Path("campaignId") String campaignId,
            Continuation<? super TesterCampaignInfo> continuation
    );

    /**
     * Posts a WebSsoTokenRequest to access_tokens and decodes WebSsoTokenResponse.
     */
    @POST("tester/v1/access_tokens")
    Object requestWebSsoToken(
            @retrofit2.http.Body WebSsoTokenRequest body,
            Continuation<? super WebSsoTokenResponse> continuation
    );

    /**
     * Deletes a bug by id and decodes the reply as BugReportResponse, like create and update.
     */
    @DELETE("tester/v1/bugs/{bug_id}")
    Object deleteBug(@retrofit2.http.Path("bug_id") String bugId, Continuation<? super BugReportResponse> continuation);

    /**
     * Posts a CourseTaskSubmissionRequest to onboarding_submissions.
     */
    @POST("tester/v1/onboarding_submissions")
    Object submitOnboardingCourseTask(
            @retrofit2.http.Body CourseTaskSubmissionRequest body,
            Continuation<? super CourseTaskSubmissionResponse> continuation
    );

    // Fills in the defaults whose bits are set in mask.
    static Object getTestFeatureDetails$default(
            TesterApi api,
            String testFeatureId,
            boolean html,
            Continuation<? super FeatureDetailsResponse> continuation,
            int mask,
            Object marker
    ) {
        // Rejects a non-null marker before building the call.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTestFeatureDetails");
        }
        // html is bit 1 (value 2), so mask 2 forces html=true. testFeatureId is forwarded as
        // given.
        return api.getTestFeatureDetails(testFeatureId, (mask & 2) != 0 ? true : html, continuation);
    }

    /**
     * Reads one test feature. The html flag is primitive, so it is included in every request.
     */
    @GET("tester/v1/test_features/{test_feature_id}")
    Object getTestFeatureDetails(
            @retrofit2.http.Path("test_feature_id") String testFeatureId,
            @retrofit2.http.Query("html") boolean html,
            Continuation<? super FeatureDetailsResponse> continuation
    );
}
