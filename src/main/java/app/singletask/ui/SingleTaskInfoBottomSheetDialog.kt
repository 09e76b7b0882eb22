/*
 * Renders a task detail panel with Jetpack Compose from a CustomSingleTaskData.
 * SingleTaskInfoBottomSheetDialog emits a header, then one TaskItemRow for each of status, type,
 * id and execute-before that is not blank, then a payout header and a PricingItemRow when pricing
 * is not empty. Both row composables take an optional icon URL that Coil's AsyncImage loads; a
 * blank URL, the default, drops the icon and its spacer. No state is held, so each recomposition
 * rebuilds the panel from the data passed in.
 */
package app.singletask.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import coil.compose.AsyncImage
import io.test.android.R
import io.test.android.data.model.CustomSingleTaskData
import io.test.android.data.model.SingleTaskPricingData
import androidx.compose.ui.res.stringResource

/**
 * Lays out one payout line with the pricing type on the left and the bold amount on the right. The
 * type takes all leftover width through weight(1f), so a long type wraps instead of pushing the
 * amount off the row, and the amount keeps its natural width after a 20dp start gap.
 */
@Composable
fun PricingItemRow(pricing: SingleTaskPricingData, iconUrl: String = "") {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank or whitespace-only URL skips the 12dp spacer along with the icon, so the type
        // text starts flush at the row's edge.
        if (iconUrl.isNotBlank()) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            AsyncImage(
                model = iconUrl,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            
            Spacer(modifier = Modifier.width(12.dp))
        }
        
        Text(
            text = pricing.type,
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 20.sp
            ),
            modifier = Modifier.weight(1f)
        )
        
        Text(
            text = pricing.amount,
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                lineHeight = 20.sp
            ),
            modifier = Modifier.padding(start = 20.dp)
        )
    }
}

/**
 * Rows always appear in the same fixed order, and a field that fails its isNotBlank check drops
 * its whole row instead of showing a label with an empty value.
 */
@Composable
fun SingleTaskInfoBottomSheetDialog(singleTask: CustomSingleTaskData) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        // Header
        Text(
            text = stringResource(R.string.header_task_details),
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                letterSpacing = 0.sp,
                lineHeight = 22.sp
            )
        )
        
        Spacer(modifier = Modifier.height(4.dp))

        // Status
        if (singleTask.status.label.isNotBlank()) {
            TaskItemRow(
                labelRes = R.string.label_status,
                value = singleTask.status.label
            )
        }

        // Type with Icon
        if (singleTask.type.isNotBlank()) {
            // Only this row receives the icon; the payout row below reuses the same iconUrl.
            TaskItemRow(
                labelRes = R.string.task_type,
                value = singleTask.type,
                iconUrl = singleTask.iconUrl
            )
        }

        // ID
        if (singleTask.id.isNotBlank()) {
            // The blank check runs on the raw id before the prefix is added, so an id of "42"
            // shows as "#42" and an empty id hides the row.
            TaskItemRow(
                labelRes = R.string.label_id,
                value = "#${singleTask.id}"
            )
        }

        // Execute Before
        if (singleTask.reservation.executeBefore.isNotBlank()) {
            TaskItemRow(
                labelRes = R.string.label_execute_before,
                value = singleTask.reservation.executeBefore
            )
        }
        
        // This 24dp gap is emitted even when pricing is empty, which leaves trailing space under
        // the last detail row.
        Spacer(modifier = Modifier
            .height(24.dp) 
        )

        // Payouts Header
        if (singleTask.pricing.isNotEmpty()) {
            // The payout header and its row are both gated on pricing being non-empty, so neither
            // appears alone.
            Text(
                text = stringResource(R.string.header_payout_details),
                style = TextStyle(
                    color = AppColors.primaryText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Default,
                    letterSpacing = 0.sp,
                    lineHeight = 22.sp
                )
            )
            
            Spacer(modifier = Modifier.height(6.dp))

            PricingItemRow(singleTask.pricing, singleTask.iconUrl)
        }
    }
}

/**
 * Draws a label and value pair. The label is resolved from a string resource id and held at a
 * fixed 120dp, so values line up in one column across rows.
 */
@Composable
fun TaskItemRow(labelRes: Int, value: String, iconUrl: String = "") {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(labelRes),
            color = AppColors.secondaryText,
            modifier = Modifier.width(120.dp)
        )
        
        Spacer(modifier = Modifier.width(16.dp))
        
        // When present, the 20dp icon and an 8dp spacer sit between the label column and the value
        // text.
        if (iconUrl.isNotBlank()) {
            AsyncImage(
                model = iconUrl,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        
        Text(
            text = value,
            style = TextStyle(
                color = AppColors.primaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                lineHeight = 20.sp
            )
        )
    }
}
