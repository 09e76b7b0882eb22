/*
 * Provides the content of an add-language button as a row-scoped composable lambda. It draws a 20
 * dp add icon padded 4 dp on its end, followed by the add-language label in 18 sp medium weight.
 * The icon and the label are both coloured with the primary color.
 */
package app.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope
import app.ui.theme.PrimaryColor as ButtonContentColor
import io.test.android.R

object PersonalSettingsComposables {
  val buttonContent: @Composable RowScope.() -> Unit = {
    drawAddLanguageButton()
  }

  @Composable
  private fun RowScope.drawAddLanguageButton() {
    // The icon has no content description, so accessibility services announce only the label text.
    Icon(
      modifier = androidx.compose.ui.Modifier
        .padding(end = 4.dp)
        .size(20.dp),
      painter = painterResource(R.drawable.ic_add_white_24dp),
      contentDescription = null,
      tint = ButtonContentColor
    )

    Text(stringResource(R.string.label_add_language), style = TextStyle(
      color = ButtonContentColor,
      fontSize = 18.sp,
      fontWeight = FontWeight.Medium,
      fontFamily = FontFamily.Default
    ))
  }

}
