package selectable

/**
 * The personal settings field a value is saved for (UpdatePersonalSettingsRequest).
 */
enum class PersonalSettingsFieldType {
    GENDER,
    HOBBY
}
