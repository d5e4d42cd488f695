/*
 * Renders one distinction product for the admin screen as a padded column. It shows the titleAr
 * text, a kind label, a preview, the price and an enabled or disabled status line.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.wallet.DistinctionPreview

@Composable
fun ColumnScope.ProductDetails(
    product: DistinctionProduct,
    xmppManager: XmppManager
) {
            // A nested Column inside the receiver's ColumnScope, with 12dp padding and 6dp spacing
            // between each child.
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(product.titleAr, style = MaterialTheme.typography.titleSmall)
                Text(distinctionKindLabel(product.kind), style = MaterialTheme.typography.labelMedium)
                
                // The preview receives the manager's scenes together with the product.
                DistinctionPreview(
                    product = product,
                    scenes = xmppManager.scenes
                )
                
                // The price fills the argument of the distinction_price string resource.
                Text(stringResource(R.string.distinction_price, product.price))
                // Status text picks one of two resources from product.active; for example,
                // active=false shows distinction_disabled.
                Text(
                    stringResource(if (product.active) R.string.distinction_enabled else R.string.distinction_disabled),
                    style = MaterialTheme.typography.labelSmall
                )
            }
}
