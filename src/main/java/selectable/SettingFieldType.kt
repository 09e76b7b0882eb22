package selectable

import androidx.annotation.StringRes
import io.test.android.R

/** The personal-data fields whose values are picked from a searchable list; key names the values' resource. */
enum class SettingFieldType(val key: String, @StringRes val headerRes: Int) {
    GENDER("gender", R.string.header_select_gender),
    HOBBY("hobbies", R.string.header_select_hobbies),
    LANGUAGE("languages", R.string.header_select_language),
}
