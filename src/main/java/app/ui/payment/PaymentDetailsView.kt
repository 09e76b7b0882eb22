/*
 * Compose screen that lays out a PaymentTestingDetailsData's title and description in one
 * full-width column.
 */
package app.ui.payment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.data.model.PaymentTestingDetailsData

/** The payment-testing details: a title over its description. */
@Composable
fun PaymentDetailsView(data: PaymentTestingDetailsData) {
    // verticalScroll comes before padding, so the 16 dp sits inside the scrolling area and moves
    // with the text. A long description scrolls instead of being cut off.
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(text = data.title, color = AppColors.primaryText, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Text(text = data.description, color = AppColors.secondaryText, fontSize = 16.sp, modifier = Modifier.padding(top = 8.dp))
    }
}
