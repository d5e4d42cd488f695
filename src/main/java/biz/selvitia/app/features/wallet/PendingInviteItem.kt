/*
 * Renders the pending invite delivery at a lazy list index as one tertiary-coloured text line.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery


class PendingInviteItem(
    private val items: List<PendingInviteDelivery>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val delivery = items[index]
        // The room shows only its part before the first '@', or all of it if there is none, beside
        // the price.
        Text(
            text = stringResource(R.string.room_invites_pending_item, delivery.room.substringBefore('@'), delivery.price),
            color = MaterialTheme.colorScheme.tertiary,
        )
    }
}
