/*
 * Builds the header item at the top of the tester card list: a full-width background image with a
 * logo icon and a welcome headline laid over it. The Box stacks the Column on top of the Image,
 * and both are aligned to the top center. The image's minimum height follows the screen width, so
 * the header scales with the device.
 */
package achievements

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R
import app.paging.LanguageFormatter

object EpamTesterAchievementsViewSingletons {
    @Composable
    fun welcomeItem(itemScope: LazyItemScope) {
        val configuration = LocalConfiguration.current
        // The minimum image height is the screen width divided by 1.2. A 360dp-wide screen gives a
        // minimum height of 300dp.
        val imageHeight = (configuration.screenWidthDp / 1.2f).dp
        Box(
            modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter
        ) {
            // ContentScale.Crop fills the full width and the minimum height, trimming whatever
            // part of the image does not fit that shape.
            Image(
                painter = painterResource(id = R.drawable.learn_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = imageHeight),
                contentScale = ContentScale.Crop
            )

            // The 60dp bottom padding counts toward the Column's size. If the icon and headline
            // grow taller than the image, 60dp still stays below the text.
            Column(
                modifier = Modifier.padding(bottom = 60.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    painter = painterResource(R.drawable.learn_welcome_image),
                    contentDescription = null,
                    modifier = Modifier.size(width = 130.dp, height = 60.dp)
                )
                // The context is read outside remember because the calculation passed to remember
                // may not make composable reads such as LocalContext.current.
                val context = LocalContext.current
                // Formatted once and kept across recompositions.
                val welcomeText = remember {
                    // remember has no keys, so the headline is not rebuilt if the context or its
                    // resources change while this item stays composed. toString turns the
                    // formatter's result into a plain String for Text.
                    LanguageFormatter.format(context.getString(R.string.learn_welcome)).toString()
                }

                Text(
                    modifier = Modifier.padding(top = 16.dp),
                    text = welcomeText,
                    style = TextStyle(
                        color = AppColors.headlineColor(),
                        fontSize = 20.sp,
                        lineHeight = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        }
    }
}
