/*
 * Defines the events a search box emits and a composable that shows the query it is given. The
 * composable does not hold the text itself: it reports each edit or clear through one callback.
 * The caller must feed the new query back as searchValue, or typed text will not appear in the
 * box.
 */
package search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.test.android.R

/** A change in a search field: the new query, or the query cleared. */
sealed class SearchEvent {
    /**
     * Carries the whole text after an edit, not only the characters just typed.
     */
    data class QueryChanged(val query: String) : SearchEvent()
    data object Cleared : SearchEvent()
}

/** A one-line search box with a clear button. */
@Composable
fun SearchField(searchValue: String, onValueSearchChanged: (SearchEvent) -> Unit) {
    OutlinedTextField(
        value = searchValue,
        onValueChange = { onValueSearchChanged(SearchEvent.QueryChanged(it)) },
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        singleLine = true,
        placeholder = { Text(stringResource(R.string.hint_search)) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            if (searchValue.isNotEmpty()) {
                // The clear button exists only while the query is non-empty. Pressing it reports
                // Cleared and leaves the text to the caller.
                IconButton(onClick = { onValueSearchChanged(SearchEvent.Cleared) }) {
                    Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.action_clear_search))
                }
            }
        },
    )
}
