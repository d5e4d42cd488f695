/*
 * Shows one booking from a list as a full-width card, picked by the index passed in on each call.
 * The cancel id and loading states are MutableState holders passed on unchanged to BookingDetails,
 * so a write there reaches every holder of that same state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import java.text.DateFormat
import androidx.compose.material3.Card
import androidx.compose.foundation.layout.ColumnScope

private class BookingItemContent(
    private val items: List<SuggestionBooking>,
    private val dates: DateFormat,
    private val cancelId: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) : @Composable (ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ColumnScope,
        i: Int,
    ) {
        // The index must be valid for items or the lookup throws.
        Card(
            Modifier.fillMaxWidth(),
        ) { BookingDetails(items[i], dates, cancelId, loading) }
    }
}
