/*
 * Forced form of the inventory load: it passes every argument to loadInventory unchanged and in
 * the same order, then adds true as the final argument. The plain reload leaves that last
 * parameter to loadInventory's own default.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement
import biz.selvitia.app.data.xmpp.XmppManager
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * Returns whatever loadInventory returns, and because it is a suspend function it must be called
 * from a coroutine.
 */
private suspend fun forceReloadDistinctionInventory(
    phraseOnly: Boolean,
    inventoryBusy: MutableState<Boolean>,
    inventoryFailed: MutableState<Boolean>,
    selectedKind: MutableState<String?>,
    inventoryAfter: MutableState<String>,
    owner: String,
    binding: AbstractXMPPConnection,
    xmppManager: XmppManager,
    inventory: MutableState<List<DistinctionEntitlement>>,
    inventoryMore: MutableState<Boolean>,
    inventoryReady: MutableState<Boolean>
) = loadInventory(
    phraseOnly,
    inventoryBusy,
    inventoryFailed,
    selectedKind,
    inventoryAfter,
    owner,
    binding,
    xmppManager,
    inventory,
    inventoryMore,
    inventoryReady,
    true
)
