/*
 * Composable that shows a subscription's status as a localized string.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomSubscription

internal class SubscriptionStatusText(
    private val subscription: RoomSubscription,
) : @Composable () -> Unit {
    /**
     * The match is exact and case-sensitive, so only "active" gets the active label and any other
     * status, empty included, shows the failed label.
     */
    @Composable 
    override fun invoke() = Text(
        stringResource(
            if (subscription.status == "active") R.string.subscription_active
            else R.string.subscription_failed,
        ),
    )
}
