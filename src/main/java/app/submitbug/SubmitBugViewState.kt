/*
 * Holds the bug-submission form as an immutable list of typed fields plus AI-suggestion metadata,
 * and every transition returns a new copy rather than changing the current one. The secondary
 * constructor builds the first set of fields from a test cycle, the bug's saved data, the
 * available bug types and the permitted attributes. Later calls apply AI output, feedback,
 * accepted suggestions or user edits by matching each field on its type, and most of them set
 * notifyChanges to true. validate sets invalidState, which isValid reads, and toBugDetails turns
 * the fields back into a BugDetails for submission.
 */
package app.submitbug

import app.files.FileMetaData
import app.files.UploadFileData
import app.files.UploadStatus
import io.test.android.data.model.AISuggestionsMetaData
import io.test.android.data.model.BugAISuggestionsOutputData
import io.test.android.data.model.BugBrowserData
import io.test.android.data.model.BugData
import io.test.android.data.model.BugDetails
import io.test.android.data.model.BugDeviceData
import io.test.android.data.model.BugField
import io.test.android.data.model.BugFieldItemSuggestionData
import io.test.android.data.model.BugFieldKeyValueData
import io.test.android.data.model.BugFieldType
import io.test.android.data.model.BugStepsSuggestionData
import io.test.android.data.model.BugSubmissionData
import io.test.android.data.model.BugSubmissionFeature
import io.test.android.data.model.BugSuggestionPromptInputData
import io.test.android.data.model.StepsSubItem
import io.test.android.data.model.SubmissionBugType
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TestCycleData
import io.test.android.data.model.isUpdateDisabled
import java.io.File
import java.util.UUID

/**
 * With all defaults this is an empty form: no fields, no previous attachments, and both
 * notifyChanges and invalidState false.
 */
data class SubmitBugViewState(
    val fields: List<BugField> = emptyList(),
    val aiSuggestionsMeta: AISuggestionsMetaData = AISuggestionsMetaData(),
    val previousAttachments: List<UploadFileData> = emptyList(),
    val notifyChanges: Boolean = false,
    val invalidState: Boolean = false
) {

    /**
     * Starts with notifyChanges true so the first state is reported, and invalidState left false
     * until validate runs; each saved attachment is wrapped in an UploadFileData for
     * previousAttachments.
     */
    constructor(testCycle: TestCycleData, bugDetails: BugData, bugTypes: List<SubmissionBugType>, permittedAttributes: List<String>, aiSuggestionsMeta: AISuggestionsMetaData) : this(
        fields = buildFields(testCycle, bugDetails, bugTypes, permittedAttributes),
        aiSuggestionsMeta = aiSuggestionsMeta,
        previousAttachments = bugDetails.attachments.map { UploadFileData(it) },
        notifyChanges = true
    )

    /**
     * Only reflects the last validate or clearAiMode result, so a state that was never validated
     * reports valid.
     */
    val isValid: Boolean
        get() = !invalidState

    /**
     * Title, actual result and expected result take their aiValue from the output, while the URL
     * field has its aiValue cleared.
     */
    fun applyAiOutput(aiOutput: BugAISuggestionsOutputData): SubmitBugViewState {
        val newFields = fields.map { field ->
            when (field) {
                is BugField.BugFieldTitle -> field.copy(aiValue = aiOutput.titleOutput)
                is BugField.BugFieldSteps -> field.copy(aiValue = aiOutput.stepsOutput, value = aiOutput.stepsOutput.suggestions.mapIndexed { i, item ->
                    StepsSubItem(item.inputValue, i + 1, item.inputValue.isBlank(), item)
                })
                is BugField.BugFieldUrl -> field.copy(aiValue = null)
                is BugField.BugFieldActualResult -> field.copy(aiValue = aiOutput.actualResultOutput)
                is BugField.BugFieldExpectedResult -> field.copy(aiValue = aiOutput.expectedResultOutput)
                else -> field
            }
        }
        return copy(fields = newFields, notifyChanges = true)
    }

    /**
     * Every field is cloned with the same flag, so AI mode is switched for the whole form at once.
     */
    fun setAiMode(aiMode: Boolean): SubmitBugViewState {
        val newFields = fields.map { it.clone(aiMode = aiMode) }
        return copy(fields = newFields, notifyChanges = true)
    }

    fun setAiFeedback(bugFieldType: BugFieldType, feedback: Boolean?): SubmitBugViewState {
        val newFields = fields.map {
            if (it.bugFieldType == bugFieldType) {
                // Item and steps suggestions carry feedback; any other aiValue on the matching
                // field becomes null.
                val newValue = (it.aiValue as? BugFieldItemSuggestionData)?.copy(feedbackValue = feedback)
                    ?: (it.aiValue as? BugStepsSuggestionData)?.copy(feedbackValue = feedback)
                // Only fields whose type equals bugFieldType are cloned; all other fields keep
                // their instance.
                it.clone(aiValue = newValue)
            } else {
                it
            }
        }
        return copy(fields = newFields, notifyChanges = true)
    }

    /**
     * Runs validateValue only on fields whose type is in BugField.aiItemsList; notifyChanges and
     * invalidState keep their previous values.
     */
    fun validateAiFields(): SubmitBugViewState {
        val newFields = fields.map {
            if (BugField.aiItemsList.contains(it.bugFieldType)) {
                it.validateValue()
            } else {
                it
            }
        }
        return copy(fields = newFields)
    }

    /**
     * Only the edited field has showError cleared, so errors shown on other fields remain; if no
     * field has this type the field contents stay the same, but the copy still carries the given
     * notifyChanges.
     */
    fun setFieldValue(bugFieldType: BugFieldType, value: Any?, notifyChanges: Boolean): SubmitBugViewState {
        val newFields = fields.map {
            if (it.bugFieldType == bugFieldType) {
                it.clone(value = value, showError = false)
            } else {
                it
            }
        }
        return copy(fields = newFields, notifyChanges = notifyChanges)
    }

    /**
     * all returns true for an empty list, so a form with no fields counts as fully in generating
     * mode.
     */
    fun allInAiGeneratingMode(): Boolean {
        return fields.all { it.inAIGeneratingMode() }
    }

    fun hasAppliedSuggestions(): Boolean {
        // Fields with a null aiValue are skipped before aiSuggestionsApplied is called, so fields
        // without AI data never count as applied.
        return fields.any { it.aiValue != null && it.aiSuggestionsApplied() }
    }

    fun hasAiSupportedFields(): Boolean {
        return fields.any {
            // These eight types are checked here, separately from BugField.aiItemsList; language,
            // feature and bug type fields do not make the form AI-capable.
            listOf(BugFieldType.BUG_FIELD_TITLE, BugFieldType.BUG_FIELD_URL, BugFieldType.BUG_FIELD_STEPS, BugFieldType.BUG_FIELD_SEVERITY,
                BugFieldType.BUG_FIELD_ATTACHMENTS, BugFieldType.BUG_FIELD_DEVICES, BugFieldType.BUG_FIELD_EXPECTED_RESULT, BugFieldType.BUG_FIELD_ACTUAL_RESULT).contains(it.bugFieldType)
        }
    }

    /**
     * All three conditions must hold. For example, suggestions available and a title field present
     * still give false if any field already has aiMode set.
     */
    fun canGenerateSuggestions(): Boolean {
        return aiSuggestionsMeta.suggestionsAvailable &&
                hasAiSupportedFields() && !fields.any { it.aiMode }
    }

    fun acceptSuggestion(bugFieldType: BugFieldType, stepIndex: Int): SubmitBugViewState {
        val newFields = fields.map { field ->
            if (field.bugFieldType != bugFieldType) return@map field
            // stepIndex is used only for step suggestions; an item suggestion replaces the whole
            // field value and marks itself accepted.
            when (val aiValue = field.aiValue) {
                is BugFieldItemSuggestionData -> field.clone(
                    value = aiValue.suggestion,
                    aiValue = aiValue.copy(acceptValue = true)
                )
                is BugStepsSuggestionData -> if (field is BugField.BugFieldSteps) {
                    // Only the step at stepIndex changes, so an index outside the list accepts
                    // nothing while the copy is still flagged with notifyChanges.
                    val newSteps = field.value.mapIndexed { index, item ->
                        if (index == stepIndex) {
                            item.copy(
                                text = item.aiValue?.suggestion ?: "",
                                isNew = false,
                                aiValue = item.aiValue?.copy(
                                    acceptValue = true
                                )
                            )
                        } else {
                            item
                        }
                    }
                    field.copy(value = newSteps)
                } else {
                    field
                }
                else -> field
            }
        }
        return copy(fields = newFields, notifyChanges = true)
    }

    /**
     * Returns -1 when no field shows an error.
     */
    fun findFirstErrorIndex(): Int {
        return fields.indexOfFirst { it.showError }
    }

    /**
     * Returns -1 when the form has no AI item field.
     */
    fun findAiItemIndex(): Int {
        return fields.indexOfFirst { BugField.aiItemsList.contains(it.bugFieldType) }
    }

    fun getLatestFeedback(): Boolean? {
        // Uses the last AI item field only, even when earlier AI fields hold their own feedback.
        val field = fields.findLast { BugField.aiItemsList.contains(it.bugFieldType) } ?: return null
        // Feedback counts only while that field is still in AI mode; otherwise the result is null.
        if (!field.aiMode) return null
        return (field.aiValue as? BugFieldItemSuggestionData)?.feedbackValue
            ?: (field.aiValue as? BugStepsSuggestionData)?.feedbackValue
    }

    fun validate(data: BugSubmissionData?): SubmitBugViewState {
        val bugTypeField = fields.filterIsInstance<BugField.BugFieldBugType>().firstOrNull()
        // The bug type field's submit value selects the required field list; with no bug type
        // field an empty key is passed, and with null data the list is empty, so the size check
        // below always passes.
        val permittedFields = data?.getSelectedBugTypeFieldTypes(bugTypeField?.getSubmitValue() ?: "") ?: emptyList()
        // Fewer fields than the selected bug type requires: the state is unusable
        if (fields.size < permittedFields.size) {
            return copy(invalidState = true)
        }
        // For example, 3 fields against 5 required returns early without running validateValue;
        // otherwise every field is validated and any error makes the state invalid.
        val newFields = fields.map { it.validateValue() }
        return copy(fields = newFields, invalidState = newFields.any { it.showError })
    }

    /**
     * Restores the user's own prompt inputs into the text fields and takes every field out of AI
     * mode with its aiValue cleared; steps are renumbered from 1 and non-text fields keep their
     * values.
     */
    fun applyPromptInput(aiPromptInput: BugSuggestionPromptInputData): SubmitBugViewState {
        val newFields = fields.map { field ->
            when (field) {
                is BugField.BugFieldTitle -> field.copy(value = aiPromptInput.titleInput, aiMode = false, aiValue = null)
                is BugField.BugFieldSteps -> field.copy(value = aiPromptInput.stepsInput.mapIndexed { i, item ->
                    StepsSubItem(item, i + 1, aiValue = null)
                }, aiMode = false, aiValue = null)
                is BugField.BugFieldUrl -> field.copy(value = aiPromptInput.urlInput, aiMode = false, aiValue = null)
                is BugField.BugFieldActualResult -> field.copy(value = aiPromptInput.actualResultInput, aiMode = false, aiValue = null)
                is BugField.BugFieldExpectedResult -> field.copy(value = aiPromptInput.expectedResultInput, aiMode = false, aiValue = null)
                else -> field.clone(aiMode = false, aiValue = null)
            }
        }
        return copy(fields = newFields, notifyChanges = true)
    }

    /**
     * Only clears showError on every field and resets invalidState; aiMode and aiValue are left as
     * they are.
     */
    fun clearAiMode(): SubmitBugViewState {
        val newFields = fields.map {
            it.clone(
                showError = false
            )
        }
        return copy(fields = newFields, notifyChanges = true, invalidState = false)
    }

    /**
     * Starts from a default BugDetails, so any property whose field type is absent keeps its
     * default; if two fields share a type, the later one in the list wins.
     */
    fun toBugDetails(): BugDetails {
        var bugDetails = BugDetails()
        fields.forEach { field ->
            when(field) {
                is BugField.BugFieldAttachments -> {
                    bugDetails.attachments = field.getSubmitValue()
                }
                is BugField.BugFieldBugType -> {
                    bugDetails.bugType = field.getSubmitValue()
                }
                is BugField.BugFieldLanguage -> {
                    bugDetails.inputLanguage = field.getSubmitValue()
                }
                is BugField.BugFieldActualResult -> {
                    bugDetails.actualResult = field.getSubmitValue()
                }
                is BugField.BugFieldExpectedResult -> {
                    bugDetails.expectedResult = field.getSubmitValue()
                }
                is BugField.BugFieldDevices -> {
                    bugDetails.devices = field.getSubmitValue()
                }
                is BugField.BugFieldFeature -> {
                    bugDetails.featureId = field.getSubmitValue()
                }
                is BugField.BugFieldSeverity -> {
                    bugDetails.severity = field.getSubmitValue()
                }
                is BugField.BugFieldSteps -> {
                    bugDetails.steps = field.getSubmitValue()
                }
                is BugField.BugFieldTitle -> {
                    bugDetails.title = field.getSubmitValue()
                }
                is BugField.BugFieldUrl -> {
                    // The URL field's submit value goes to url here, while buildFields fills that
                    // field from the saved bug's location.
                    bugDetails.url = field.getSubmitValue()
                }
            }
        }
        return bugDetails
    }

    companion object {
        /**
         * Fields are added in a fixed order: language, then feature, then the bug type's own
         * fields in their declared order; if the bug's feature title matches no test feature, the
         * result is an empty list.
         */
        private fun buildFields(testCycle: TestCycleData, bugDetails: BugData, bugTypes: List<SubmissionBugType>, permittedAttributes: List<String>): MutableList<BugField> {
            val fieldsData = mutableListOf<BugField>()
            val testCaseTest = testCycle.isTestCaseTest()
            val availableLanguages = bugDetails.availableLanguages
            val bugLanguage = availableLanguages.find { it.code == bugDetails.bugLanguage }
            val bugFeature = testCycle.testFeatures.find { it.title == bugDetails.feature }
            if (bugFeature != null) {
                // The language picker appears only outside test-case tests, when more than one
                // language exists and the bug's current language code is among them.
                if (!testCaseTest && availableLanguages.size > 1 && bugLanguage != null) {
                    fieldsData.add(BugField.BugFieldLanguage(value = bugLanguage.code,
                        options = availableLanguages.map { BugFieldKeyValueData(it) }, updateDisabled = isUpdateDisabled(BugFieldType.BUG_FIELD_LANGUAGE, permittedAttributes)))
                }
                // A test-case test gets a single feature with blank id and title that enables only
                // the test-case category; otherwise features need read confirmation and must
                // enable the bug's type key.
                val availableFeatures = if (testCaseTest) listOf(BugSubmissionFeature("", "", listOf(TestCycleCategory.TEST_CASE.category)))
                else testCycle.testFeatures.filter { it.isReadConfirmationPresent }
                    .map { BugSubmissionFeature(it) }
                    .filter { it.enabledBugTypes.contains(bugDetails.bugTypeKey) }
                // No feature field is added for test-case tests, so the list built above is used
                // only in the other branch.
                if (!testCaseTest) {
                    // The picker is locked when the attribute is not permitted or fewer than two
                    // features qualify; with exactly one qualifying feature the user cannot change
                    // it.
                    fieldsData.add(BugField.BugFieldFeature(value = bugFeature.id, options = availableFeatures.map {
                        BugFieldKeyValueData(it)
                    }, updateDisabled = isUpdateDisabled(BugFieldType.BUG_FIELD_FEATURE_ID, permittedAttributes) || availableFeatures.size < 2))
                }
                // The bug type is matched by name against bugTypeKey; with no match no further
                // fields are added.
                val selectedBugType = bugTypes.firstOrNull { it.name == bugDetails.bugTypeKey }
                if (selectedBugType != null) {
                    val fields = selectedBugType.fields ?: emptyList()
                    fields.forEach { field ->
                        BugFieldType.findItem(field.name)?.let {
                            // Types not listed here get a null value and keep whatever the empty
                            // field starts with.
                            val newValue = when (it) {
                                BugFieldType.BUG_FIELD_BUG_TYPE -> {
                                    selectedBugType.name
                                }
                                BugFieldType.BUG_FIELD_STEPS -> {
                                    bugDetails.steps.mapIndexed { i, item -> StepsSubItem(item, i + 1) }
                                }
                                BugFieldType.BUG_FIELD_ATTACHMENTS -> {
                                    bugDetails.attachments.map {
                                        // A new random id is generated for each attachment on
                                        // every build, so ids do not persist between states built
                                        // from the same bug.
                                        val id = UUID.randomUUID().toString()
                                        // The file name comes from the last path segment of the
                                        // URL, the content type falls back to fileType when blank,
                                        // the 150x150 thumbnail is preferred over the full URL,
                                        // and the file is shown as fully uploaded.
                                        UploadFileData(id,
                                            FileMetaData(File(it.url).name, it.fileSize, it.contentType.ifBlank { it.fileType }),
                                            uploadedFileId = it.id,
                                            url = it.thumbnailUrls["150x150"] ?: it.url,
                                            progress = 100, status = UploadStatus.UPLOADED)
                                    }
                                }
                                BugFieldType.BUG_FIELD_DEVICES -> {
                                    bugDetails.devices.map {
                                        // Each saved device and each of its browsers is passed
                                        // true, so all of them start selected.
                                        val browsers = it.requirement.browsers.map { b -> BugBrowserData(b.browserId, b.key, true) }
                                        BugDeviceData(it.requirement.deviceId, devicesInfo = browsers, defaultValue = true)
                                    }
                                }
                                BugFieldType.BUG_FIELD_TITLE -> bugDetails.title
                                BugFieldType.BUG_FIELD_SEVERITY -> bugDetails.severity
                                BugFieldType.BUG_FIELD_URL -> bugDetails.location
                                BugFieldType.BUG_FIELD_ACTUAL_RESULT -> bugDetails.actualResult
                                BugFieldType.BUG_FIELD_EXPECTED_RESULT -> bugDetails.expectedResult
                                else -> null
                            }
                            // The bug type field is built directly with every bug type as an
                            // option and an empty placeholder when the label is null; newValue is
                            // not used for it.
                            val bugField = if (it == BugFieldType.BUG_FIELD_BUG_TYPE)
                                BugField.BugFieldBugType(value = selectedBugType.name, placeholderText = field.label ?: "",
                                    required = field.required, options = bugTypes.map { b -> BugFieldKeyValueData(b) },
                                    updateDisabled = isUpdateDisabled(it, permittedAttributes))
                            else
                                BugField.createEmptyBugField(it).clone(value = newValue, placeholderText = field.label, options = field.options, required = field.required,
                                    updateDisabled = isUpdateDisabled(it, permittedAttributes))
                            fieldsData.add(bugField)
                        }
                    }
                }
            }
            // Returned as a MutableList, though the constructor stores it as the read-only fields
            // list.
            return fieldsData
        }
    }
}
