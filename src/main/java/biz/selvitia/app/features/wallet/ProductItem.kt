/*
 * Draws one row of a lazy list of wallet products as a full-width button whose label comes from
 * ProductItemLabel. The row finds its product by index and compares that product's code with the
 * shared selectedCode state to choose the container color. A click goes to SelectProductCode,
 * which gets the same state, so the highlight follows whatever code that handler stores.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import biz.selvitia.app.core.util.xmpp.WalletProduct

import androidx.compose.material3.Button
import androidx.compose.foundation.lazy.LazyItemScope
import unnamed.ItemColors
class ProductItem(
    private val items: List<WalletProduct>,
    private val selectedCode: MutableState<String?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws for an index outside the list's range.
        val product = items[index]
        val selected = selectedCode.value == product.code
        // The selected product is highlighted with a different container color.
        Button(
            onClick = SelectProductCode(product, selectedCode),
            modifier = Modifier.fillMaxWidth(),
            colors = ItemColors.containerColors(
                if (selected) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                },
            ),
        ) { ProductItemLabel(product) }
    }
}
