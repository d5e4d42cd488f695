/*
 * Draws one lazy-list row of distinction product cards, where each list element is already a row
 * of products. Each card takes an equal share of the row width and gets xmppManager.scenes. A
 * card's click runs the action that productClickAction returns for that product and the shared
 * state holders. The caller owns these holders, so a click changes state held outside this class.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.XmppManager

import androidx.compose.foundation.lazy.LazyItemScope

class DistinctionItemContent(
    private val items: List<List<DistinctionProduct>>,
    private val xmppManager: XmppManager,
    private val selectedCode: MutableState<String?>,
    private val months: MutableIntState,
    private val phrase: MutableState<String?>,
    private val purchaseId: MutableState<String?>,
    private val purchaseError: MutableIntState,
    private val purchaseResult: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val rowItems = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each card gets weight 1, so n cards split the width evenly after the 10 dp gaps.
            for (product in rowItems) {
                // The click lambda is remembered against the product and four of the state
                // holders, so recomposition reuses it while these stay the same; purchaseError and
                // purchaseResult are not keys.
                DistinctionProductCard(
                    product = product,
                    modifier = Modifier.weight(1f),
                    scenes = xmppManager.scenes,
                    onClick = remember(product, selectedCode, months, phrase, purchaseId) {
                        {
                            // The trailing () runs the returned action at once, so the action is
                            // rebuilt on every click.
                            productClickAction(
                                product = product,
                                selectedCode = selectedCode,
                                months = months,
                                phrase = phrase,
                                purchaseError = purchaseError,
                                purchaseResult = purchaseResult,
                                purchaseId = purchaseId,
                            )()
                        }
                    },
                )
            }
            // A lone card keeps the width of one column.
            if (rowItems.size == 1) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
