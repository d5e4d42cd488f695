/*
 * Draws one entry of a lazy list for a support month. It looks up the month by index and shows its
 * key in bold next to its coin amount, inside a full-width card.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SupportMonth
import androidx.compose.material3.Card
import androidx.compose.material3.Text

/**
 * The class is a composable lambda with a LazyItemScope receiver, so an instance can be passed
 * where a lazy list expects content for each index; the scope itself is not used.
 */
class MonthItemContent(private val items: List<SupportMonth>) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or the lookup throws.
        val month = items[index]

        Card(
            Modifier.fillMaxWidth(),
            content = {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A weight of 1 gives the key all the width the amount does not use, which
                    // pushes the amount to the row's end.
                    Text(
                        text = month.key,
                        modifier = Modifier.weight(1.0f),
                        fontWeight = FontWeight.Bold
                    )
                    // The amount is the format argument of the coins string resource.
                    Text(
                        text = stringResource(R.string.room_support_coins, month.amount)
                    )
                }
            }
        )
    }
}
