/*
 * Renders the title of a room subscription. Administrative grants get a fixed localized label, and
 * other subscriptions get their matching product's Arabic or English title, looked up from the
 * wallet UI state's product list.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomSubscription

import java.util.Locale

@Composable
internal fun SubscriptionTitleLabel(subscription: RoomSubscription, state: State<WalletUiState>) {
    // Takes the first product whose code matches; with no match, the title below becomes empty.
    val product = state.value.products.firstOrNull { it.code == subscription.productCode }
    Text(
        if (subscription.productCode == "room_support_grant") {
            stringResource(R.string.subscription_administrative)
        } else {
            // Only an "ar" locale picks the Arabic title; every other language falls back to
            // English.
            product?.let { if (Locale.getDefault().language == "ar") it.titleAr else it.titleEn }.orEmpty()
        },
    )
}
