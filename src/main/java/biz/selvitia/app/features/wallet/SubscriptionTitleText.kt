/*
 * Composable subscription title that shows a fixed administrative label for support grants and
 * otherwise shows the localized title of the matching wallet product.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomSubscription
import java.util.Locale

internal class SubscriptionTitleText(
    private val subscription: RoomSubscription,
    private val state: State<WalletUiState>,
) : @Composable () -> Unit {
    @Composable 
    override fun invoke() {
        // Reading state.value during composition makes the title update when the product list
        // changes.
        val product = state.value.products.firstOrNull { it.code == subscription.productCode }
        Text(
            if (subscription.productCode == "room_support_grant") {
                stringResource(R.string.subscription_administrative)
            } else {
                // Arabic locales get titleAr and all others get titleEn; with no matching product
                // the text is empty.
                product?.let { if (Locale.getDefault().language == "ar") it.titleAr else it.titleEn }.orEmpty()
            }
        )
    }
}
