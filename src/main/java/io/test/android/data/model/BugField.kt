/*
 * Models each row of the bug submission form as an immutable value, with one subclass per
 * BugFieldType, plus shared flags for required, locked, error and AI suggestion state. Rows are
 * never changed in place: every change goes through clone, which each subclass maps onto its data
 * class copy while coercing the untyped value to its own value type. validateValue derives
 * showError from required and emptiness, and getSubmitValue turns the row's value into what the
 * submitted bug carries. createEmptyBugField gives the blank row for a type, which is then filled
 * in through clone.
 */
package io.test.android.data.model

import app.files.UploadFileData

/**
 * One row of the bug form: its value, the label or placeholder and options the bug type gives it,
 * whether it is required or locked, its error, and its AI suggestion state.
 */
sealed class BugField {
    /**
     * It is typed as Any? here, and each subclass narrows it to String or to a list of its item
     * type.
     */
    abstract val value: Any?
    abstract val placeholderText: String?
    abstract val options: List<BugFieldKeyValueData>?
    abstract val required: Boolean
    /**
     * Whether the row may be edited; isUpdateDisabled is the rule that marks a field locked.
     */
    abstract val updateDisabled: Boolean
    /**
     * validateValue derives this from required and emptiness; other callers can also pass it to
     * clone.
     */
    abstract val showError: Boolean
    /**
     * With aiMode true, a null aiValue means the suggestion is still being made, which is what
     * inAIGeneratingMode tests.
     */
    abstract val aiMode: Boolean
    /**
     * aiSuggestionsApplied reads this only as a BugFieldItemSuggestionData. A steps row also looks
     * at each step's own aiValue.
     */
    abstract val aiValue: Any?
    abstract val bugFieldType: BugFieldType
    /**
     * The label reads placeholderText, so a row with no placeholder shows an empty label.
     */
    val label: String get() = placeholderText.orEmpty()

    /**
     * The defaults repeat the current values, so a caller names only what changes, as
     * validateValue does with showError. A value of the wrong type does not throw: text rows turn
     * it into an empty string, and list rows keep only elements of their item type.
     */
    abstract fun clone(
        value: Any? = this.value, aiMode: Boolean = this.aiMode, aiValue: Any? = this.aiValue,
        showError: Boolean = this.showError, placeholderText: String? = this.placeholderText,
        options: List<BugFieldKeyValueData>? = this.options, required: Boolean = this.required,
        updateDisabled: Boolean = this.updateDisabled
    ): BugField

    /**
     * Returns the non-null value the submitted bug carries: the text for text rows, or a filtered
     * list for steps, attachments and devices.
     */
    abstract fun getSubmitValue(): Any

    /** A required field needs a value: text that is not blank, or at least one item. */
    fun validateValue(): BugField {
        // Emptiness depends on the value type. Example: steps holding two items with texts "" and
        // " " count as empty even though the list has two entries. A devices list with one device
        // is not empty, even if none of its browsers is selected.
        val empty = when (val v = value) {
            is String -> v.isBlank()
            is List<*> -> if (this is BugFieldSteps) value.all { it.text.isBlank() } else v.isEmpty()
            else -> v == null
        }
        // showError is replaced on each call, so a row that has become valid loses its error. An
        // optional row never shows an error, whatever its value.
        return clone(showError = required && empty)
    }

    /** In AI mode while the suggestion is still being made. */
    fun inAIGeneratingMode() = aiMode && aiValue == null

    /**
     * True when the row's own suggestion was accepted, or, for steps, when any single step's
     * suggestion was. An aiValue of any other type counts as not applied.
     */
    fun aiSuggestionsApplied(): Boolean = (aiValue as? BugFieldItemSuggestionData)?.acceptValue == true ||
        (this is BugFieldSteps && value.any { it.aiValue?.acceptValue == true })

    /**
     * The text rows all share this shape and differ only in the BugFieldType entry they return.
     */
    data class BugFieldTitle(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        // A getter, not a constructor property, so it takes no part in equals, copy or the
        // constructor.
        override val bugFieldType get() = BugFieldType.BUG_FIELD_TITLE
        // copy takes its arguments by position, so they follow the constructor's order (showError
        // after updateDisabled), not clone's order. A non-String value becomes an empty string.
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        // Submitted exactly as typed; only validateValue judges whether it is blank.
        override fun getSubmitValue(): String = value
    }

    data class BugFieldUrl(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_URL
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        override fun getSubmitValue(): String = value
    }

    data class BugFieldActualResult(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_ACTUAL_RESULT
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        override fun getSubmitValue(): String = value
    }

    data class BugFieldExpectedResult(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_EXPECTED_RESULT
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        override fun getSubmitValue(): String = value
    }

    data class BugFieldBugType(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_BUG_TYPE
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        override fun getSubmitValue(): String = value
    }

    data class BugFieldLanguage(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_LANGUAGE
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        override fun getSubmitValue(): String = value
    }

    data class BugFieldFeature(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        /**
         * This ties the row to BUG_FIELD_FEATURE_ID, whose server key is feature_id.
         */
        override val bugFieldType get() = BugFieldType.BUG_FIELD_FEATURE_ID
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        override fun getSubmitValue(): String = value
    }

    data class BugFieldSeverity(
        override val value: String = "", override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_SEVERITY
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy(value as? String ?: "", placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        override fun getSubmitValue(): String = value
    }

    /**
     * Each step is a StepsSubItem, which also carries that step's own aiValue.
     */
    data class BugFieldSteps(
        override val value: List<StepsSubItem> = emptyList(), override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_STEPS
        /**
         * A value that is not a list becomes an empty list, and elements that are not StepsSubItem
         * are dropped without error.
         */
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy((value as? List<*>).orEmpty().filterIsInstance<StepsSubItem>(), placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        /**
         * Blank steps are left out. Example: the texts "Open app", " " and "Tap save" are
         * submitted as two steps.
         */
        override fun getSubmitValue(): List<String> = value.map { it.text }.filter { it.isNotBlank() }
    }

    data class BugFieldAttachments(
        override val value: List<UploadFileData> = emptyList(), override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_ATTACHMENTS
        /**
         * As with steps, any element that is not UploadFileData is dropped.
         */
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy((value as? List<*>).orEmpty().filterIsInstance<UploadFileData>(), placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        /**
         * Only files that already have an uploaded file id are submitted, each as an
         * AttachmentItem holding that id. Files without one are left out.
         */
        override fun getSubmitValue(): List<AttachmentItem> = value.filter { it.hasUploadedFileId }.map { AttachmentItem(it.uploadedFileId) }
    }

    data class BugFieldDevices(
        override val value: List<BugDeviceData> = emptyList(), override val placeholderText: String? = null,
        override val options: List<BugFieldKeyValueData>? = null, override val required: Boolean = false,
        override val updateDisabled: Boolean = false, override val showError: Boolean = false,
        override val aiMode: Boolean = false, override val aiValue: Any? = null
    ) : BugField() {
        override val bugFieldType get() = BugFieldType.BUG_FIELD_DEVICES
        override fun clone(value: Any?, aiMode: Boolean, aiValue: Any?, showError: Boolean, placeholderText: String?, options: List<BugFieldKeyValueData>?, required: Boolean, updateDisabled: Boolean) =
            copy((value as? List<*>).orEmpty().filterIsInstance<BugDeviceData>(), placeholderText, options, required, updateDisabled, showError, aiMode, aiValue)
        /**
         * Every device is submitted, each with only its selected browsers. Example: device d1 with
         * b1 selected and b2 not becomes DeviceItem(d1, [BrowserItem(b1)]). A device with nothing
         * selected is sent with an empty list.
         */
        override fun getSubmitValue(): List<DeviceItem> = value.map { d -> DeviceItem(d.deviceId, d.devicesInfo.filter { it.selected }.map { BrowserItem(it.browserId) }) }
    }

    companion object {
        /** The fields the AI can suggest values for. */
        val aiItemsList = listOf(BugFieldType.BUG_FIELD_TITLE, BugFieldType.BUG_FIELD_STEPS, BugFieldType.BUG_FIELD_ACTUAL_RESULT, BugFieldType.BUG_FIELD_EXPECTED_RESULT)

        /**
         * The when has no else, so a new BugFieldType entry will not compile until a row class is
         * mapped here. Each row starts not required, not locked, with no error and not in AI mode.
         */
        fun createEmptyBugField(type: BugFieldType): BugField = when (type) {
            BugFieldType.BUG_FIELD_TITLE -> BugFieldTitle()
            BugFieldType.BUG_FIELD_URL -> BugFieldUrl()
            BugFieldType.BUG_FIELD_ACTUAL_RESULT -> BugFieldActualResult()
            BugFieldType.BUG_FIELD_EXPECTED_RESULT -> BugFieldExpectedResult()
            BugFieldType.BUG_FIELD_BUG_TYPE -> BugFieldBugType()
            BugFieldType.BUG_FIELD_LANGUAGE -> BugFieldLanguage()
            BugFieldType.BUG_FIELD_FEATURE_ID -> BugFieldFeature()
            BugFieldType.BUG_FIELD_SEVERITY -> BugFieldSeverity()
            BugFieldType.BUG_FIELD_STEPS -> BugFieldSteps()
            BugFieldType.BUG_FIELD_ATTACHMENTS -> BugFieldAttachments()
            BugFieldType.BUG_FIELD_DEVICES -> BugFieldDevices()
        }
    }
}
