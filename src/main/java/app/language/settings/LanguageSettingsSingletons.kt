/*
 * Holds a single composable label lambda for the add-language button in an object, so every caller
 * gets the same lambda instance.
 */
package app.language.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.test.android.R

/**
 * The lambda is created once when the object initialises, but stringResource runs on each
 * composition, so the label text follows the current resources; the font size is fixed at 18sp.
 */
object LanguageSettingsSingletons {
    // Label shown inside the add-language button.
    val actionAddLanguageLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.action_add_language),
                style =
                    TextStyle(
                        fontFamily = FontFamily.Companion.d(),
                        fontWeight = FontWeight.Companion.d(),
                        textAlign = TextAlign.Companion.a(),
                        fontSize = 18.sp,
                    ),
            )
        }
}
