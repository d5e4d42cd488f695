/*
 * Renders a selectable product card by index, highlighting it when the shared selectedCode equals
 * the product's code. Because selection is compared by code, products sharing a code highlight
 * together.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import biz.selvitia.app.core.util.xmpp.WalletProduct


/**
 * عنصر قائمة فردي.
 */
class ProductListItem(
    private val items: List<WalletProduct>,
    private val selectedCode: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val product = items[index]
        val isSelected = selectedCode.value == product.code

        // The click handler from selectProductCode is remembered per product, so it is rebuilt
        // only when the product at this index changes.
        Card(
            onClick = remember(product) { selectProductCode(product, selectedCode) },
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface
            ),
            content = ProductLabel(product)
        )
    }
}
