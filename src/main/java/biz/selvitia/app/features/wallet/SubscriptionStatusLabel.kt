/*
 * Renders a subscription's status as one of two localized labels.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomSubscription

@Composable
internal fun SubscriptionStatusLabel(subscription: RoomSubscription) {
    Text(
        stringResource(
            if (subscription.status == "active") {
                R.string.subscription_active
            } else {
                R.string.subscription_failed
            },
        ),
    )
}
