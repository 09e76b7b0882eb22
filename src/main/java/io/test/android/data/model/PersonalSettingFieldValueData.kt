package io.test.android.data.model

/** A value a personal-data field can take; a blank label means none is chosen yet. */
data class PersonalSettingFieldValueData(val key: String = "", val label: String = "", val selected: Boolean = false)
