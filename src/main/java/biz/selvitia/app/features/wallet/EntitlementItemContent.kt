/*
 * Renders one owned-entitlement row of a lazy list, taken by index, as a DistinctionOwnedCard. The
 * class keeps the items, the XMPP manager and connection, and a set of MutableState holders that
 * it shares with the callbacks it builds. Readiness is read from two of those holders on every
 * composition, while actionFactory and disableEntitlementAction get the holders themselves, so
 * they can read and write the current values. Both callbacks are remembered, and recomposition
 * reuses them until their keys change.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection
import androidx.compose.foundation.lazy.LazyItemScope

class EntitlementItemContent(
    private val items: List<DistinctionEntitlement>,
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val owner: String,
    private val binding: AbstractXMPPConnection,
    private val phraseOnly: Boolean,
    private val selectedKind: MutableState<Any?>,
    private val inventoryReady: MutableState<Any?>,
    private val inventoryBusy: MutableState<Any?>,
    private val inventory: MutableState<Any?>,
    private val inventoryFailed: MutableState<Any?>,
    private val selectionUnconfirmed: MutableState<Any?>,
    private val inventoryAfter: MutableState<Any?>,
    private val inventoryMore: MutableState<Any?>,
    private val disableItem: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        val presentation = xmppManager.scenes
        // Taps are enabled only when the inventory is ready and not busy. Both states must hold a
        // non-null Boolean, or the cast throws.
        val ready = (inventoryReady.value as Boolean) && !(inventoryBusy.value as Boolean)
        val select =
            remember(
                scope,
                owner,
                binding,
                xmppManager,
                phraseOnly,
                selectedKind,
                item,
            ) {
                actionFactory(
                    item,
                    scope,
                    inventoryBusy,
                    inventoryReady,
                    inventory,
                    inventoryFailed,
                    selectionUnconfirmed,
                    owner,
                    binding,
                    xmppManager,
                    phraseOnly,
                    selectedKind,
                    inventoryAfter,
                    inventoryMore,
                )
            }
        val disable =
            remember(item) {
                disableEntitlementAction(item, disableItem)
            }
        DistinctionOwnedCard(item, presentation, ready, select, disable)
    }

}
